/*
 * Serves GET /users/home, returning the calling user's home directory details as JSON. The handler
 * logs a start message, asks the service for the current user's details, puts them under the home
 * key in a success response and logs a finish message. A RestException from the service propagates
 * before the finish message is logged and before any response contents are set.
 */
package com.fenratra.designer.rest.user.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.user.dto.UserHomeDirectoryResponse;
import com.fenratra.designer.rest.user.service.UserService;
import com.infoteria.fenratra.log.Logger;

public class UserController extends AbstractController
{

	private final UserService userService;

	public UserController(final Logger logger, final UserService userService)
	{
		super(logger);
		this.userService = userService;
	}

	@Api(url = "/users/home", httpMethod = HttpMethod.GET)
	public void home(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException
	{
		// The name read here is used only in the two log messages.
		final String userName = reqCtx.getCurrentUser().getName();

		// Message 1501 marks entry and 1502 marks completion, and both carry the same user name.
		logInfo(reqCtx, 1501, userName, false);
		// The service receives the user from the inherited getCurrentUser helper, while the logged
		// name was read directly from the request context.
		final UserHomeDirectoryResponse res = userService.getUserHomeInfo(getCurrentUser(reqCtx));
		final DataMap data = new DataMap();
		// The DTO is the only entry in the data map and sits under the home response key.
		data.getMap().put(ResponseParams.HOME.getKey(), res);
		resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
		logInfo(reqCtx, 1502, userName, false);
	}
}
