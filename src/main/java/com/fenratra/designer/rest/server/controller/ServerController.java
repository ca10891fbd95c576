/*
 * Serves GET /server/info. It logs on entry, asks ServerInfoService for the server description,
 * wraps that DataMap in a SuccessResponse inside JsonContents on the response context, and logs
 * again on exit.
 */
package com.fenratra.designer.rest.server.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.server.service.ServerInfoService;
import com.infoteria.fenratra.log.Logger;

/**
 * The controller for REST server.
 */
public class ServerController extends AbstractController {
    /**
     * Set through the constructor and used only by info.
     */
    private final ServerInfoService serverInfoService;

    public ServerController(Logger logger, ServerInfoService serverInfoService) {
        super(logger);
        this.serverInfoService = serverInfoService;
    }

    @Api(url = "/server/info", httpMethod = HttpMethod.GET)
    public void info(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1401, false);

        // Get a server's information.
        DataMap data = serverInfoService.getServerInfo(reqCtx.getLocale());

        // Build the response contents.
        resCtx.setResponseContents(new JsonContents((new SuccessResponse(data))));

        // This runs only if the service call and the response setup return without throwing, so a
        // failed request logs the entry call but not this one.
        logInfo(reqCtx, 1402, false);
    }
}
