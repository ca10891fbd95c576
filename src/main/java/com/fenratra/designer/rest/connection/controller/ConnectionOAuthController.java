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
import com.fenratra.designer.rest.connection.dto.ConnectionOAuthAuthRequest;
import com.fenratra.designer.rest.connection.oauth.OAuth;
import com.fenratra.designer.rest.connection.oauth.UrlParameter;
import com.fenratra.designer.rest.connection.service.ConnectionOAuthService;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.infoteria.fenratra.log.Logger;

/**
 * <p>The {@code ConnectionOAuthController} class provides endpoints
 * for the OAuth authorization of connections.</p>
 */
public class ConnectionOAuthController extends AbstractController {

    private final ConnectionOAuthService oauthService;

    /**
     * Constructs a {@code ConnectionOAuthController} with the specified logger and service.
     *
     * @param logger       The logger instance.
     * @param oauthService The service instance for OAuth operations.
     */
    public ConnectionOAuthController(Logger logger, ConnectionOAuthService oauthService) {
        super(logger);
        this.oauthService = oauthService;
    }

    /**
     * Delegates the OAuth authorization request to the OAuth service.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs.
     */
    @Api(url = "/connections/oauth/auth", httpMethod = HttpMethod.GET)
    public void auth(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1315, true);

        // The auth step passes the raw servlet request along with the parsed DTO and the current
        // user. The service's result becomes the success payload.
        resCtx.setResponseContents(
                new JsonContents(
                        new SuccessResponse(
                                oauthService.auth(reqCtx.getHttpServletRequest(), ConnectionOAuthAuthRequest.from(reqCtx), reqCtx.getCurrentUser())
                        )
                )
        );

        logInfo(reqCtx, 1316, true);
    }

    /**
     * Delegates the OAuth callback processing to the OAuth service.
     *
     * @param reqCtx The request context.
     * @param resCtx The response context.
     * @throws RestException if an error occurs during callback processing.
     */
    @Api(url = "/connections/oauth/callback", httpMethod = HttpMethod.GET)
    public void callback(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1317, true);

        // Both code and state are required, so a callback missing either one fails before any
        // decoding or token work.
        String code = RequestUtils.getRequiredParameter(reqCtx, RequestParams.CODE.getKey());
        String state = RequestUtils.getRequiredParameter(reqCtx, RequestParams.STATE.getKey());

        // The state string is decoded into a UrlParameter here. The service receives only the
        // decoded form, never the raw state.
        UrlParameter parameter = OAuth.toUrlParameter(state);

        oauthService.callback(code, parameter, reqCtx.getCurrentUser());

        // The callback answers with an empty success body. Any result of the exchange stays inside
        // the service.
        DataMap data = new DataMap();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1318, true);
    }
}
