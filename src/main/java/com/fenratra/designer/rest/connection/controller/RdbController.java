package com.fenratra.designer.rest.connection.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.HttpStatus;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.connection.dto.ColumnsRequest;
import com.fenratra.designer.rest.connection.dto.ColumnsResponse;
import com.fenratra.designer.rest.connection.dto.MetadataRequest;
import com.fenratra.designer.rest.connection.dto.MetadataResponse;
import com.fenratra.designer.rest.connection.dto.QueryRequest;
import com.fenratra.designer.rest.connection.dto.QueryRequestBody;
import com.fenratra.designer.rest.connection.dto.QueryResponse;
import com.fenratra.designer.rest.connection.dto.SchemaDocumentRequest;
import com.fenratra.designer.rest.connection.dto.SchemaDocumentStatusResponse;
import com.fenratra.designer.rest.connection.dto.TablesRequest;
import com.fenratra.designer.rest.connection.dto.TablesResponse;
import com.fenratra.designer.rest.connection.service.RdbService;
import com.fenratra.designer.rest.connection.service.SchemaDocumentJobManager;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

/**
 * RDB metadata controller
 *
 */
public class RdbController extends AbstractController {

    private final RdbService rdbService;
    private final SchemaDocumentJobManager _schemaDocumentJobManager;

    /**
     * Constructor
     *
     * @param logger Logger
     * @param rdbService RdbService
     * @param schemaDocumentJobManager SchemaDocumentJobManager
     */
    public RdbController(Logger logger, RdbService rdbService, SchemaDocumentJobManager schemaDocumentJobManager) {
        super(logger);
        this.rdbService = rdbService;
        this._schemaDocumentJobManager = schemaDocumentJobManager;
    }

    /**
     * Data source metadata
     *
     * <ul>
     *   <li><b>Path Parameters:</b> name — Data source name</li>
     *   <li><b>Query Parameters:</b> ownerType (optional) — Owner type</li>
     * </ul>
     *
     * @param reqCtx HTTP request context
     * @param resCtx HTTP response context
     * @throws RestException When required parameters are missing or connection/query fails
     */
    @Api(url = "/connections/rdb/{name}/metadata", httpMethod = HttpMethod.GET)
    public void metadata(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1325, true);

        // Builds the data source name (required path parameter), ownerType (optional, may be null)
        // and current user shared by the rdb endpoints.
        BaseRequest baseRequest = createBaseRequest(reqCtx);
        MetadataRequest request = new MetadataRequest(baseRequest.connectionName(), baseRequest.ownerType());
        MetadataResponse response = rdbService.metadata(request, baseRequest.user());
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

        logInfo(reqCtx, 1326, true);
    }

    /**
     * Data source table list
     *
     * <ul>
     *   <li><b>Path Parameters:</b> name — Data source name</li>
     *   <li><b>Query Parameters:</b> ownerType (optional) — Owner type</li>
     * </ul>
     *
     * @param reqCtx HTTP request context
     * @param resCtx HTTP response context
     * @throws RestException When required parameters are missing or connection/query fails
     */
    @Api(url = "/connections/rdb/{name}/tables", httpMethod = HttpMethod.GET)
    public void tables(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1321, true);

        BaseRequest baseRequest = createBaseRequest(reqCtx);
        TablesRequest request = new TablesRequest(baseRequest.connectionName(), baseRequest.ownerType());
        TablesResponse response = rdbService.tables(request, baseRequest.user());
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

        logInfo(reqCtx, 1322, true);
    }

    /**
     * Table columns
     *
     * <ul>
     *   <li><b>Path Parameters:</b> name — Data source name</li>
     *   <li><b>Query Parameters:</b> ownerType (optional) — Owner type; table — Table name</li>
     * </ul>
     *
     * @param reqCtx HTTP request context
     * @param resCtx HTTP response context
     * @throws RestException When required parameters are missing or connection/query fails
     */
    @Api(url = "/connections/rdb/{name}/columns", httpMethod = HttpMethod.GET)
    public void columns(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1323, true);

        BaseRequest baseRequest = createBaseRequest(reqCtx);
        // The table name is a required query parameter, so a request without it is rejected before
        // the service is called.
        String tableName = RequestUtils.getRequiredParameter(reqCtx, RequestParams.TABLE.getKey());
        ColumnsRequest request =
                new ColumnsRequest(baseRequest.connectionName(), baseRequest.ownerType(), tableName);

        ColumnsResponse response = rdbService.columns(request, baseRequest.user());
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

        logInfo(reqCtx, 1324, true);
    }
    
    /**
     * Execute query
     *
     * <ul>
     *   <li><b>Path Parameters:</b> name — Data source name</li>
     *   <li><b>Query Parameters:</b> ownerType (optional); max — Max result count (default 100); header — Include column names in first row (bHeader)</li>
     * </ul>
     *
     * @param reqCtx HTTP request context
     * @param resCtx HTTP response context
     * @throws RestException When required parameters are missing or connection/query fails
     */
    @Api(url = "/connections/rdb/{name}/query", httpMethod = HttpMethod.POST)
    public void query(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1327, true);

        BaseRequest baseRequest = createBaseRequest(reqCtx);
        // max defaults to 100 and header defaults to false when the query parameters are absent.
        // Both are read before the body, so a bad query parameter is reported before a body parse
        // error.
        int max = RequestUtils.getParameterAsInt(reqCtx, RequestParams.MAX.getKey(), Integer.valueOf(100));
        boolean header = RequestUtils.getParameterAsBoolean(reqCtx, RequestParams.HEADER.getKey(), false);
        QueryRequestBody requestBody =
                RequestUtils.parseRequestBody(reqCtx, QueryRequestBody.class);
        // bHeader is taken from the header query parameter, not from the body.
        QueryRequest request =
                new QueryRequest(
                        baseRequest.connectionName(),
                        baseRequest.ownerType(),
                        requestBody,
                        max,
                        header);
        QueryResponse response = rdbService.executeQuery(request, baseRequest.user());
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

        logInfo(reqCtx, 1328, true);
    }

    /**
     * Submit a job that generates the schema document and saves it
     *
     * <ul>
     *   <li><b>Path Parameters:</b> name — Data source name</li>
     *   <li><b>Query Parameters:</b> ownerType (required) — Owner type</li>
     * </ul>
     *
     * @param reqCtx HTTP request context
     * @param resCtx HTTP response context
     * @throws RestException When required parameters are missing or the request is invalid
     */
    @Api(url = "/connections/{name}/schema-document", httpMethod = HttpMethod.POST)
    public void schemaDocument(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1329, true);

        // This URL has no rdb segment and ownerType is required here, so createBaseRequest, which
        // treats ownerType as optional, is not used.
        String connectionName = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        String ownerType = RequestUtils.getRequiredParameter(reqCtx, RequestParams.OWNER_TYPE.getKey());

        SchemaDocumentRequest body =
                RequestUtils.parseRequestBody(reqCtx, SchemaDocumentRequest.class);
        // The body is validated synchronously, so an empty or blank table list gets an immediate
        // error response instead of failing later inside the background job.
        body.validate();

        User user = reqCtx.getCurrentUser();
        // Service-side checks also run before submission, so a rejected request never creates a
        // job or a request id.
        rdbService.validateSchemaDocumentRequest(connectionName, ownerType, body, user);

        // The lambda captures connectionName, ownerType, body and user. It may run after this
        // method returns, so these values must stay valid after the request ends.
        String requestId =
                _schemaDocumentJobManager.submit(
                        connectionName,
                        user,
                        () ->
                                rdbService.generateAndSaveSchemaDocument(
                                        connectionName, ownerType, body, user));

        // The response carries only the request id. Callers pass it to the status endpoint to
        // follow the job.
        DataMap data = new DataMap();
        data.putString(ResponseParams.REQUEST_ID.getKey(), requestId);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        // 202 Accepted tells the caller the job was queued, not that the document was generated.
        resCtx.setStatus(HttpStatus.ACCEPTED.getHttpStatus());

        logInfo(reqCtx, 1330, true);
    }

    /**
     * Get schema document generation status
     *
     * <ul>
     *   <li><b>Path Parameters:</b> name — Data source name; requestId — Request ID</li>
     * </ul>
     *
     * @param reqCtx HTTP request context
     * @param resCtx HTTP response context
     * @throws RestException When required parameters are missing or the status cannot be obtained
     */
    @Api(url = "/connections/{name}/schema-document/{requestId}/status", httpMethod = HttpMethod.GET)
    public void schemaDocumentStatus(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1331, true);

        String connectionName = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        String requestId = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.REQUEST_ID.getKey());
        User user = reqCtx.getCurrentUser();

        // The connection name and current user are passed along with the request id. The result
        // holds the status, the saved path once completed, or the error message once failed.
        SchemaDocumentStatusResponse status =
                _schemaDocumentJobManager.getStatus(connectionName, requestId, user);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(status)));

        logInfo(reqCtx, 1332, true);
    }

    /**
     * A missing name path parameter raises RestException here. A missing ownerType passes through
     * as null.
     */
    private BaseRequest createBaseRequest(RequestContext reqCtx) throws RestException {
        String connectionName = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        String ownerType = RequestUtils.getParameter(reqCtx, RequestParams.OWNER_TYPE.getKey());
        User user = reqCtx.getCurrentUser();
        return new BaseRequest(connectionName, ownerType, user);
    }

    /**
     * The record carries only what every rdb endpoint needs, and each endpoint builds its own
     * request DTO from it.
     */
    private record BaseRequest(String connectionName, String ownerType, User user) {}
}
