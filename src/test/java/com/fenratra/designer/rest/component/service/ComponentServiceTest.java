/*
 * Drives ComponentService.pluginCall and pluginCallXML with requests for the Echo component, and
 * checks how each parameter's declared type is normalised or rejected. The normalised names and
 * values are read back from the JSON that Echo returns. GsonProvider is initialised once for the
 * class, before any test makes a service call.
 */
package com.fenratra.designer.rest.component.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.GsonProvider;
import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.fenratra.designer.rest.component.dto.PluginCallParameter;
import com.fenratra.designer.rest.component.dto.PluginCallRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.infoteria.fenratra.security.aac.User;

/** The plug-in parameters' type rules, through the stand-in engine's Echo component. */
class ComponentServiceTest {

	/**
	 * JUnit creates a new test object for each test method by default, so each test gets its own
	 * service and user.
	 */
	private final ComponentService service = new ComponentService(WebDesignerLoggerFactory.createDefaultLogger());
	private final User user = new User("admin", ".", Set.of(), Map.of());

	@BeforeAll
	static void gson() {
		GsonProvider.initialize(List.of());
	}

	/**
	 * List.of turns the varargs into an immutable list. With no parameters it gives an empty list,
	 * which the unknown-component case relies on.
	 */
	private PluginCallRequest request(String component, PluginCallParameter... params) {
		return new PluginCallRequest(component, List.of(params));
	}

	@Test
	void parametersReachThePluginWithTheirTypes() throws Exception {
		// Type names match without regard to case, so "Integer" and "INTEGER" are both integers
		// and the sum is 40 + 2 = 42.
		String json = service.pluginCall(request("Echo",
				new PluginCallParameter("n", "40", "Integer"),
				new PluginCallParameter("m", "2", "INTEGER"),
				new PluginCallParameter("f", "TRUE", "boolean"),
				new PluginCallParameter("x", "1.5", "decimal"),
				new PluginCallParameter("other", "v", "blob")), user).data();
		JsonObject data = JsonParser.parseString(json).getAsJsonObject();
		assertEquals(42, data.get("sum").getAsInt());
		var params = data.getAsJsonArray("params");
		// Integer types come back with their type name lower-cased.
		assertEquals("integer", params.get(0).getAsJsonObject().get("type").getAsString());
		// The boolean value "TRUE" is echoed as "true".
		assertEquals("true", params.get(2).getAsJsonObject().get("value").getAsString());
		// "decimal" and the unrecognised "blob" both reach the plug-in typed as string.
		assertEquals("string", params.get(3).getAsJsonObject().get("type").getAsString());
		assertEquals("string", params.get(4).getAsJsonObject().get("type").getAsString());
		// The XML variant writes the sum as an attribute, so a single integer 7 gives sum="7".
		assertTrue(service.pluginCallXML(request("Echo", new PluginCallParameter("n", "7", "integer")), user).data()
				.contains("sum=\"7\""));
	}

	@Test
	void badParametersAndUnknownComponents() {
		// A fractional value declared as integer fails with DataTypeMismatchException.
		assertThrows(DataTypeMismatchException.class,
				() -> service.pluginCall(request("Echo", new PluginCallParameter("n", "4.2", "integer")), user));
		// A datetime value that cannot be parsed gives code 2307.
		assertEquals(2307, assertThrows(RestException.class,
				() -> service.pluginCall(request("Echo", new PluginCallParameter("d", "tomorrow", "datetime")), user)).getCode());
		// An empty parameter name gives code 2000.
		assertEquals(2000, assertThrows(RestException.class,
				() -> service.pluginCall(request("Echo", new PluginCallParameter("", "1", "string")), user)).getCode());
		// An unknown component name gives code 4015, even with no parameters.
		assertEquals(4015, assertThrows(RestException.class,
				() -> service.pluginCall(request("NoSuchComponent"), user)).getCode());
	}
}
