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
import com.fenratra.designer.rest.connection.dto.MetadataFieldsRequestBody;
import com.fenratra.designer.rest.connection.dto.MetadataTablesRequestBody;
import com.fenratra.designer.rest.connection.service.MetadataService;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

/**
 * <p>The {@code ConnectionMetadataController} class provides endpoints
 * for fetching table and field metadata of connections.</p>
 */
public class ConnectionMetadataController extends AbstractController {

    private final MetadataService metadataService;

    /**
     * Constructs a {@code ConnectionMetadataController} with the specified logger and service.
     *
     * @param logger          The logger instance.
     * @param metadataService The service instance for metadata operations.
     */
    public ConnectionMetadataController(Logger logger, MetadataService metadataService) {
        super(logger);
        this.metadataService = metadataService;
    }

    /**
     * Fetches a list of tables for a given connection and owner.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections/{name}/tables", httpMethod = HttpMethod.POST)
    public void tables(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1321, true);

        // The connection name comes from the path. Connection type, owner type and extra
        // parameters come from the POST body.
        String connectionName = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        MetadataTablesRequestBody body = RequestUtils.parseRequestBody(reqCtx, MetadataTablesRequestBody.class);
        User user = reqCtx.getCurrentUser();

        // The body values are passed to the service as read, with no validation in this
        // controller.
        DataMap data = metadataService.getTableList(body.getConnectionType(), connectionName, body.getOwnerType(), body.getParameters(), user);

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1322, true);
    }

    /**
     * Fetches a list of fields for a given connection, owner, and table.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during processing.
     */
    @Api(url = "/connections/{name}/fields", httpMethod = HttpMethod.POST)
    public void fields(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1323, true);

        // This follows the same split as tables, with the name from the path and the rest from the
        // body.
        String connectionName = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        MetadataFieldsRequestBody body = RequestUtils.parseRequestBody(reqCtx, MetadataFieldsRequestBody.class);
        User user = reqCtx.getCurrentUser();

        // Unlike tables, fields also needs the table id from the body to select which table's
        // fields to list.
        DataMap data = metadataService.getFieldList(body.getConnectionType(), connectionName, body.getTableId(), body.getOwnerType(), body.getParameters(), user);

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 1324, true);
    }
}
