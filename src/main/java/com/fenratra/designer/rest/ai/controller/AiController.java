/*
 * Serves the AI hearing and Q&A endpoints. The two work endpoints parse a JSON body, take the
 * current user, and pass both to the matching feature from the AiFeatureRegistry singleton. Each
 * feature's result is returned inside a success envelope. The two end endpoints only forward an
 * optional session id to the feature's end() and reply with an empty success.
 */
package com.fenratra.designer.rest.ai.controller;

import com.fenratra.ai.error.AiException;
import com.fenratra.ai.feature.AiFeatureRegistry;
import com.fenratra.ai.hearing.HearingFeature;
import com.fenratra.ai.hearing.HearingOrchestrator;
import com.fenratra.ai.hearing.dto.HearingEndRequest;
import com.fenratra.ai.hearing.dto.HearingRequest;
import com.fenratra.ai.hearing.dto.HearingResponse;
import com.fenratra.ai.qa.QaFeature;
import com.fenratra.ai.qa.QaOrchestrator;
import com.fenratra.ai.qa.dto.QaEndRequest;
import com.fenratra.ai.qa.dto.QaRequest;
import com.fenratra.ai.qa.dto.QaResponse;
import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

/**
 * Keeps no state of its own; every handler looks its feature up in the registry on each call.
 */
public class AiController extends AbstractController {

    public AiController(Logger logger) {
        super(logger);
    }

    @Api(url = "/ai/hearing", httpMethod = HttpMethod.POST)
    public void hearing(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The body is parsed before the try block, so a malformed body escapes as a RestException
        // instead of being turned into an AI error reply.
        HearingRequest request = RequestUtils.parseRequestBody(reqCtx, HearingRequest.class);
        User user = reqCtx.getCurrentUser();
        try {
            // The registry is keyed by the feature singleton, which fixes both the request type
            // process() accepts and the response type it returns.
            HearingResponse response = AiFeatureRegistry.getInstance()
                    .get(HearingFeature.INSTANCE)
                    .process(request, user);
            resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));
        } catch (AiException e) {
            // An AiException is logged at warn and then answered as a normal success whose payload
            // carries the error code and reset time. The caller reads the failure from the body
            // rather than getting an exception from this handler.
            getLogger().warn("AI hearing failed", e);
            resCtx.setResponseContents(new JsonContents(new SuccessResponse(
                    HearingResponse.error(e.getCode(), e.getResetAt()))));
        }
    }

    @Api(url = "/ai/hearing/end", httpMethod = HttpMethod.POST)
    public void hearingEnd(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // An empty body is not parsed (the parser refuses it with 2301), so end() gets a null session id;
        // how that is handled is left to the feature.
        HearingEndRequest request = reqCtx.getRequestBodyAsString().isBlank() ? null
                : RequestUtils.parseRequestBody(reqCtx, HearingEndRequest.class);
        // The reply is always a success with a null body.
        AiFeatureRegistry.getInstance()
                .get(HearingFeature.INSTANCE)
                .end(request != null ? request.sessionId() : null);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));
    }

    @Api(url = "/ai/qa", httpMethod = HttpMethod.POST)
    public void qa(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // As in hearing, parsing sits outside the try, so body errors propagate as RestException.
        QaRequest request = RequestUtils.parseRequestBody(reqCtx, QaRequest.class);
        User user = reqCtx.getCurrentUser();
        try {
            QaResponse response = AiFeatureRegistry.getInstance()
                    .get(QaFeature.INSTANCE)
                    .process(request, user);
            resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));
        } catch (AiException e) {
            // Q&A failures take the same route as hearing: a warn log, then a success reply that
            // wraps QaResponse.error with the exception's code and reset time.
            getLogger().warn("AI qa failed", e);
            resCtx.setResponseContents(new JsonContents(new SuccessResponse(
                    QaResponse.error(e.getCode(), e.getResetAt()))));
        }
    }

    @Api(url = "/ai/qa/end", httpMethod = HttpMethod.POST)
    public void qaEnd(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Uses the same blank-body rule as hearingEnd: a blank body sends a null session id to the
        // Q&A feature's end().
        QaEndRequest request = reqCtx.getRequestBodyAsString().isBlank() ? null
                : RequestUtils.parseRequestBody(reqCtx, QaEndRequest.class);
        AiFeatureRegistry.getInstance()
                .get(QaFeature.INSTANCE)
                .end(request != null ? request.sessionId() : null);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));
    }

}
