/*
 * Answers GET /features by asking FeatureService for the current feature flags and wrapping the
 * returned record in a SuccessResponse as JSON contents. Unlike the flow controllers, it reads
 * nothing from the request and writes no start or finish log entries.
 */
package com.fenratra.designer.rest.feature.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.feature.service.FeatureService;
import com.infoteria.fenratra.log.Logger;

public class FeatureController extends AbstractController {

    private final FeatureService featureService;

    public FeatureController(Logger logger, FeatureService service) {
        super(logger);
        this.featureService = service;
    }

    @Api(url = "/features", httpMethod = HttpMethod.GET)
    public void getFeatures(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The request context is not used, so the answer depends only on the licence checks made
        // inside the service call, which run again on every request.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(
                this.featureService.getFeatures()
        )));
    }
}
