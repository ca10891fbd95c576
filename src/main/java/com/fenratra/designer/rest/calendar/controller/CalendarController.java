/*
 * Exposes GET /calendars. It returns the scheduler's holiday calendar names, obtained through
 * CalendarService, inside a JSON success reply. Info entries 1801 and 1802 are logged around the
 * call.
 */
package com.fenratra.designer.rest.calendar.controller;

import com.fenratra.designer.rest.calendar.service.CalendarService;
import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;

public class CalendarController extends AbstractController {

    private final CalendarService calendarService;

    public CalendarController(Logger logger, CalendarService calendarService) {
        super(logger);
        this.calendarService = calendarService;
    }

    @Api(url = "/calendars", httpMethod = HttpMethod.GET)
    public void list(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1801, true);

        // A RestException from the service propagates before 1802 is logged, so the closing entry
        // appears only on success.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(calendarService.list())));

        logInfo(reqCtx, 1802, true);
    }

}
