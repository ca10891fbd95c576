/*
 * Serves the GET /log-settings endpoint by asking LogSettingService for the log level of each
 * category and sub-category and returning the resulting list as a JSON success response. Each call
 * is bracketed by a start and an end info log entry.
 */
package com.fenratra.designer.rest.connection.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.connection.dto.LogSettingLevelList;
import com.fenratra.designer.rest.connection.service.LogSettingService;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;

/**
 * Log setting controller
 *
 */
public class LogSettingController extends AbstractController {

    /**
     * Supplied once through the constructor; the controller keeps no other state, so calls share
     * only this service.
     */
    private final LogSettingService logSettingService;

    /**
     * Constructor
     *
     * @param logger Logger
     * @param logSettingService Log setting service
     */
    public LogSettingController(Logger logger, LogSettingService logSettingService) {
        super(logger);
        this.logSettingService = logSettingService;
    }

    /**
     * Returns log setting list
     *
     * @param reqCtx RequestContext
     * @param resCtx ResponseContext
     * @throws RestException Exception with error info
     */
    @Api(url = "/log-settings", httpMethod = HttpMethod.GET)
    public void list(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The start entry is written before the service call, so a failing request still leaves a
        // trace of having begun.
        logInfo(reqCtx, 2061, true);

        LogSettingLevelList data = logSettingService.list();
        // No status is set here, so the context keeps its default status.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        // Skipped when list() throws, because the RestException propagates past this point.
        logInfo(reqCtx, 2062, true);
    }
}
