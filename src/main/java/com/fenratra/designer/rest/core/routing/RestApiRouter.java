/*
 * Holds routes built from Api-annotated controller methods and resolves a URL and HTTP method to
 * the ControllerInfo handling them, copying path variables into the request context.
 */
package com.fenratra.designer.rest.core.routing;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.Controller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

public class RestApiRouter {
	private final List<Route> routes = new ArrayList<>();

	public ControllerInfo findControllerInfo(String url, HttpMethod method, RequestContext reqCtx) throws RestException {
		for (Route route : routes) {
			// Routes are scanned in specificity order, and the first whose method matches and
			// whose regex matches the whole URL wins. Its capture groups map in order onto the
			// parameter names; for example, /users/{id} on /users/42 sets id to 42.
			if (route.httpMethod == method) {
				Matcher matcher = route.pattern.matcher(url);
				if (matcher.matches()) {
					for (int i = 0; i < route.paramNames.size(); i++) {
						String name = route.paramNames.get(i);
						String value = matcher.group(i + 1);
						reqCtx.setPathParameter(name, value);
					}
					return route.controllerInfo;
				}
			}
		}

		// This second pass runs only when nothing matched. A URL known under another method gives
		// code 6000, and an unknown URL gives 4001 with the URL.
		for (Route route : routes) {
			Matcher matcher = route.pattern.matcher(url);
			if (matcher.matches()) {
				throw new RestException(6000, "Method not allowed: " + method + " for URL: " + url);
			}
		}
		throw new RestException(4001, url);
	}

	public void registerController(Controller controller) {
		// Only public methods, including inherited ones, are seen via getMethods. The stable sort
		// afterwards keeps registration order among routes of equal specificity.
		for (Method method : controller.getClass().getMethods()) {
			if (method.isAnnotationPresent(Api.class)) {
				Api api = method.getAnnotation(Api.class);
				ControllerInfo controllerInfo = new ControllerInfo(controller, method);
				Route route = new Route(api.httpMethod(), api.url(), controllerInfo);
				routes.add(route);
			}
		}
		// Sort routes by specificity to ensure more specific routes are matched first
		routes.sort(Comparator.comparingInt(Route::getSpecificity).reversed());
	}
}
