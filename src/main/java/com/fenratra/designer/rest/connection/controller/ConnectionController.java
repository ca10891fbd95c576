package com.fenratra.designer.rest.connection.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.common.json.JsonParser;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.connection.ConnectionOwnerType;
import com.fenratra.designer.rest.connection.dto.ConnectionCopyRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionDeleteRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionGetRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionTestRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionUpdateRequest;
import com.fenratra.designer.rest.connection.service.ConnectionService;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

/**
 * <p>The {@code ConnectionController} class provides endpoints
 * for executing operations related to connections.</p>
 */
public class ConnectionController extends AbstractController {

    private final ConnectionService connectionService;

    /**
     * Constructs a {@code ConnectionController} with the specified logger and service.
     *
     * @param logger            The logger instance.
     * @param connectionService The service instance for connection operations.
     */
    public ConnectionController(Logger logger, ConnectionService connectionService) {
        super(logger);
        this.connectionService = connectionService;
    }

    /**
     * Handles an API call for listing all connections.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections", httpMethod = HttpMethod.GET)
    public void list(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Each endpoint logs an odd start code and the following even end code. The end code is
        // written only when the handler completes without an exception.
        logInfo(reqCtx, 1301, true);

        // The type filter is read as given and passed unchanged to the service.
        String type = RequestUtils.getParameter(reqCtx, RequestParams.TYPE.getKey());
        User targetUser = reqCtx.getCurrentUser();

        DataMap data = connectionService.list(targetUser, type);

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1302, true);
    }

    /**
     * Handles an API call for getting the details of a specific connection.
     *
     * @param reqCtx The request context (contains query parameters).
     * @param resCtx The response context.
     * @exception RestException if an error occurs during processing.
     */
    @Api(url = "/connections/get", httpMethod = HttpMethod.GET)
    public void get(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1303, true);

        ConnectionGetRequest request = ConnectionGetRequest.from(reqCtx);
        User targetUser = reqCtx.getCurrentUser();

        DataMap data = connectionService.get(request, targetUser);

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1304, true);
    }

    /**
     * Handles an API call for creating a new user-specific connection.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections/create", httpMethod = HttpMethod.POST)
    public void create(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1305, true);

        DataMap requestData = RequestUtils.parseRequestJsonAsDataMap(reqCtx, new JsonParser());
        // Create, update and delete fix the owner type to user, so the request body cannot target
        // system-owned connections through these endpoints.
        String ownerType = ConnectionOwnerType.USER.getValue();
        User targetUser = reqCtx.getCurrentUser();

        connectionService.create(requestData, ownerType, targetUser);

        // The success body carries an empty DataMap. Clients get confirmation but no created
        // record.
        DataMap data = new DataMap();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1306, true);
    }

    /**
     * Handles an API call for updating an existing user-specific connection.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections/update", httpMethod = HttpMethod.POST)
    public void update(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1307, true);

        // Update builds its DTO with from(reqCtx). Delete, copy and test instead parse the body
        // and call validate() explicitly before the service.
        ConnectionUpdateRequest connectionUpdateRequest = ConnectionUpdateRequest.from(reqCtx);

        String ownerType = ConnectionOwnerType.USER.getValue();
        User targetUser = reqCtx.getCurrentUser();

        connectionService.update(connectionUpdateRequest, ownerType, targetUser);

        DataMap data = new DataMap();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1308, true);
    }

    /**
     * Handles an API call for deleting a user-specific connection.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections/delete", httpMethod = HttpMethod.POST)
    public void delete(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1309, true);

        ConnectionDeleteRequest request = RequestUtils.parseRequestBody(reqCtx, ConnectionDeleteRequest.class);
        // Validation runs before the user is read or the service called, so an invalid body fails
        // without any service work.
        request.validate(); // Perform validation on the typed DTO

        String ownerType = ConnectionOwnerType.USER.getValue();
        User targetUser = reqCtx.getCurrentUser();

        connectionService.delete(request, ownerType, targetUser);

        DataMap data = new DataMap();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1310, true);
    }

    /**
     * Handles an API call for copying a connection.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections/copy", httpMethod = HttpMethod.POST)
    public void copy(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1313, true);

        ConnectionCopyRequest request = RequestUtils.parseRequestBody(reqCtx, ConnectionCopyRequest.class);
        // Copy passes no owner type, so ownership of the copy is decided by the service.
        request.validate();

        User targetUser = reqCtx.getCurrentUser();

        // Call the service with the copy request object and user info
        connectionService.copy(request, targetUser);

        DataMap data = new DataMap();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1314, true);
    }

    /**
     * Fetches a list of available connection types.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections/types", httpMethod = HttpMethod.GET)
    public void listConnectionType(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1319, true);

        // Language defaults to LANG.en when the parameter is absent.
        String lang = RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey(), LANG.en.name());

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(connectionService.listConnectinType(lang))));

        logInfo(reqCtx, 1320, true);
    }

    /**
     * Handles an API call to test the validity of connection details.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an internal error occurs.
     */
    @Api(url = "/connections/test", httpMethod = HttpMethod.POST)
    public void test(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1311, true);

        ConnectionTestRequest request = RequestUtils.parseRequestBody(reqCtx, ConnectionTestRequest.class);
        // Validation completes before the service test runs against the supplied connection
        // details.
        request.validate();

        User user = reqCtx.getCurrentUser();
        DataMap data = connectionService.test(user, request);

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1312, true);
    }
}
