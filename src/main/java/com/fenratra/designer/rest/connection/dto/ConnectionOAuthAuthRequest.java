package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;

/**
 * Parameter object representing OAuth authorization request
 *
 */
public class ConnectionOAuthAuthRequest {

    private final String type;
    private final String connectionName;
    private final String ownerType;
    private final String userName;

    /**
     * Constructor
     *
     * @param type Type of connection
     * @param connectionName Connection name
     * @param ownerType Owner type
     * @param userName Login user name
     */
    private ConnectionOAuthAuthRequest(String type, String connectionName,
            String ownerType, String userName) {
        this.type = type;
        this.connectionName = connectionName;
        this.ownerType = ownerType;
        this.userName = userName;
    }

    /**
     * Return type of connection
     *
     * @return Type of connection
     */
    public String getType() {
        // All fields are final and set once in the factory, so an instance never changes after
        // parsing.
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
     * Return user name
     *
     * @return User name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Parse request context and build request
     *
     * @param ctx Request context
     * @throws RestException Exception with error info
     * @return Parsed request object
     */
    public static ConnectionOAuthAuthRequest from(RequestContext ctx) throws RestException {
        // Parse query parameters
        String type = RequestUtils.getRequiredParameter(ctx, RequestParams.TYPE.getKey());
        String connectionName = RequestUtils.getRequiredParameter(ctx, RequestParams.NAME.getKey());
        // Unlike the connection get request, ownerType is required for OAuth authorization.
        String ownerType = RequestUtils.getRequiredParameter(ctx, RequestParams.OWNER_TYPE.getKey());
        // userName is optional and stays null when the parameter is absent.
        String userName = RequestUtils.getParameter(ctx, RequestParams.USERNAME.getKey());

        // The constructor is private, so instances only come from this factory, where type, name
        // and ownerType are checked first.
        return new ConnectionOAuthAuthRequest(type, connectionName, ownerType, userName);
    }
}
