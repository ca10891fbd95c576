/*
 * Handles login and logout over REST. Login parses and validates the body, has AuthService open a
 * session, and returns the new session id. Logout removes the caller's session and echoes its id
 * back. Info entries 1101–1104 are logged around each step.
 */
package com.fenratra.designer.rest.auth.controller;

import com.fenratra.designer.rest.auth.dto.LoginRequest;
import com.fenratra.designer.rest.auth.service.AuthService;
import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.common.session.SessionObject;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;

public class AuthController extends AbstractController {

    private final AuthService authService;

    public AuthController(Logger logger, AuthService authService) {
        super(logger);
        this.authService = authService;
    }

    @Api(url = "/login", httpMethod = HttpMethod.POST)
    public void login(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1101, true);
        LoginRequest request = RequestUtils.parseRequestBody(reqCtx, LoginRequest.class);
        // Validation runs before the service is called, so a request that validate() rejects never
        // reaches the authentication backend.
        request.validate();
        SessionObject session = authService.login(request);

        String sessionId = session.getSessionId();

        DataMap data = new DataMap();
        data.putString(ResponseParams.SESSION_ID.getKey(), sessionId);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        // The closing log entry carries the new session id and is written only after the reply
        // contents are set.
        logInfo(reqCtx, 1102, sessionId, true);
    }

    @Api(url = "/logout", httpMethod = HttpMethod.POST)
    public void logout(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1103, true);
        boolean ret = authService.logout(reqCtx.getSessionId());
        // false means AuthService found no session registered under this id. That case is reported
        // as error 4003, naming the session id request parameter.
        if (ret) {
            DataMap data = new DataMap();
            data.putString(ResponseParams.SESSION_ID.getKey(), reqCtx.getSessionId());
            resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
            logInfo(reqCtx, 1104, true);
        } else throw new RestException(4003, RequestParams.SESSION_ID.getKey());
    }

    @Override
    public boolean requireAuthentication(RequestContext ctx) {
        // Only /logout needs an authenticated session. /login stays open because it is the call
        // that creates the session.
        if (ctx.getApiUrl().equals("/logout")) return true;
        return false;
    }

}
