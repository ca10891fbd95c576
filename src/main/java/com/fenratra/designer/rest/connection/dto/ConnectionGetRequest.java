package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;

/**
 * Parameter object representing connection detail request
 *
 */
public class ConnectionGetRequest {

    private final String type;
    private final String connectionName;
    private final String ownerType;

    /**
     * Constructor
     *
     * @param type Type of connection
     * @param connectionName Connection name
     * @param ownerType Owner type
     */
    private ConnectionGetRequest(String type, String connectionName,
            String ownerType) {
        this.type = type;
        this.connectionName = connectionName;
        this.ownerType = ownerType;
    }

    /**
     * Return type of connection
     *
     * @return Type of connection
     */
    public String getType() {
        return type;
    }

    /**
     * Return connection name
     *
     * @return Connection name
     */
    public String getConnectionName() {
        return connectionName;
    }

    /**
     * Return owner type
     *
     * @return Owner type
     */
    public String getOwnerType() {
        return ownerType;
    }

    /**
     * Parse request context and build request
     *
     * @param ctx Request context
     * @throws RestException Exception with error info
     * @return Parsed request object
     */
    public static ConnectionGetRequest from(RequestContext ctx) throws RestException {
        // Parse query parameters
        String type = RequestUtils.getRequiredParameter(ctx, RequestParams.TYPE.getKey());
        // Here the connection name comes from a query parameter, not a path segment as in the rdb
        // endpoints. type and name are required, so a missing one throws before anything is built.
        String connectionName = RequestUtils.getRequiredParameter(ctx, RequestParams.NAME.getKey());
        // ownerType is optional and stays null when absent.
        String ownerType = RequestUtils.getParameter(ctx, RequestParams.OWNER_TYPE.getKey());

        // The constructor is private, so this factory is the only way to create an instance and
        // the required parameters are always checked.
        return new ConnectionGetRequest(type, connectionName, ownerType);
    }
}
