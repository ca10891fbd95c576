/*
 * Checks, before a controller runs, whether the routed controller demands a logged-in session for
 * this request. If it does, the code resolves the session id and validates it against the
 * context's session manager, rejecting the request with code 3001 when the id is empty or not
 * logged in.
 */
package com.fenratra.designer.rest.core.handler;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpHeaders;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.core.controller.Controller;
import com.fenratra.designer.rest.core.routing.ControllerInfo;
import com.infoteria.fenratra.util.StringUtil;

public class Authenticator {
	public void authenticate(RequestContext reqCtx, ControllerInfo controllerInfo) throws RestException {
		Controller controller = controllerInfo.getController();
		if (controller.requireAuthentication(reqCtx)) {
			String sessionId = getSessionId(reqCtx);
			if (StringUtil.isEmpty(sessionId) || !reqCtx.getSessionManager().isLogin(sessionId))
				throw new RestException(3001);

			// Only a validated id is stored on the context and has its last-access time refreshed.
			// Requests to controllers needing no authentication leave both untouched.
			reqCtx.setSessionId(sessionId);
			reqCtx.getSessionManager().updateLastAccess(sessionId);
		}
	}

	private String getSessionId(RequestContext context) {
		// The header takes priority. The SESSION_ID request parameter is consulted only when the
		// header value is empty.
		String sessionId = context.getHttpServletRequest().getHeader(HttpHeaders.X_AS_SESSION_ID.getKey());
		if (StringUtil.isEmpty(sessionId)) {
			sessionId = context.getHttpServletRequest().getParameter(RequestParams.SESSION_ID.getKey());
		}
		return sessionId;
	}
}
