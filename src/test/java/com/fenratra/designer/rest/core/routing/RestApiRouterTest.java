/*
 * Unit-tests RestApiRouter's route matching with a controller whose two GET routes overlap: one
 * has a literal list segment and the other a name parameter. A dynamic proxy implements
 * RequestContext, records setPathParameter calls into params and returns null from every method.
 * Each lookup builds its own router, while params collects values across the lookups of one test.
 */
package com.fenratra.designer.rest.core.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;

class RestApiRouterTest {

	/**
	 * The handlers do nothing; the tests only compare which method the router picks.
	 */
	public static class Files extends AbstractController {
		Files() {
			super(null);
		}

		@Api(url = "/files/{type}/{name}", httpMethod = HttpMethod.GET)
		public void byName(RequestContext req, ResponseContext res) {
		}

		@Api(url = "/files/{type}/list", httpMethod = HttpMethod.GET)
		public void list(RequestContext req, ResponseContext res) {
		}
	}

	private final Map<String, String> params = new HashMap<>();

	private final RequestContext ctx = (RequestContext) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { RequestContext.class }, (p, m, a) -> {
				if (m.getName().equals("setPathParameter")) params.put((String) a[0], (String) a[1]);
				return null;
			});

	private String route(String url, HttpMethod method) throws RestException {
		RestApiRouter router = new RestApiRouter();
		router.registerController(new Files());
		return router.findControllerInfo(url, method, ctx).getMethod().getName();
	}

	@Test
	void pathParametersAndTheMoreLiteralRouteWin() throws RestException {
		// /files/xml/list fits both patterns, and the route with the literal segment wins.
		assertEquals("list", route("/files/xml/list", HttpMethod.GET));
		// The last parameter takes the rest of the path, slashes included, so name becomes
		// a/b.txt.
		assertEquals("byName", route("/files/xml/a/b.txt", HttpMethod.GET));
		assertEquals(Map.of("type", "xml", "name", "a/b.txt"), params);
	}

	@Test
	void unknownPathIs4001AndOtherMethodIs6000() {
		// Too few segments for either pattern gives 4001 with status 404.
		RestException notFound = assertThrows(RestException.class, () -> route("/files/xml", HttpMethod.GET));
		assertEquals(4001, notFound.getCode());
		assertEquals(404, notFound.getStatus());
		// A path that matches only under another HTTP method gives 6000 with status 405.
		RestException notAllowed = assertThrows(RestException.class, () -> route("/files/xml/list", HttpMethod.POST));
		assertEquals(6000, notAllowed.getCode());
		assertEquals(405, notAllowed.getStatus());
	}
}
