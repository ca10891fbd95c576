package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.json.JsonParser;

/**
 * Parameter object representing connection update request
 *
 */
public class ConnectionUpdateRequest {

    private final DataMap requestData;
    private final String type;
    private final String connectionName;

    /**
     * Constructor
     *
     * @param requestData Request data map
     * @param type Type of connection
     * @param connectionName Connection name
     */
    private ConnectionUpdateRequest(DataMap requestData, String type,
            String connectionName) {
        this.requestData = requestData;
        this.type = type;
        this.connectionName = connectionName;
    }

    /**
     * Return request data map
     *
     * @return Request data map
     */
    public DataMap getRequestData() {
        // This returns the parsed map itself, not a copy, so changes made by a caller are visible
        // to every holder.
        return requestData;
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
     * Parse request context and build request
     *
     * @param ctx Request context
     * @throws RestException Exception with error info
     * @return Parsed request object
     */
    public static ConnectionUpdateRequest from(RequestContext ctx) throws RestException {
        // Parse request data
        DataMap requestData = RequestUtils.parseRequestJsonAsDataMap(ctx, new JsonParser());

        // Parse query parameters
        String type = RequestUtils.getRequiredParameter(ctx, RequestParams.TYPE.getKey());
        // Only type and name are read for updates, and both are required. No ownerType is taken
        // from the request.
        String connectionName = RequestUtils.getRequiredParameter(ctx, RequestParams.NAME.getKey());

        // The JSON body was parsed before the query parameters, so a malformed body is reported
        // ahead of a missing type or name.
        return new ConnectionUpdateRequest(requestData, type, connectionName);
    }
}
