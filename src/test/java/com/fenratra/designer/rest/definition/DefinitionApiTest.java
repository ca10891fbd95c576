/*
 * Calls the definition endpoints and the component plugin calls over HTTP through the shared
 * TestHost, and compares the JSON against the shipped definitions. list asserts a 200 status
 * before unwrapping one array from the data object. names reduces an array to one string field per
 * element, so a single assertEquals checks both the content and the order. Without a lang
 * parameter these endpoints answer with English display names, and lang=ja switches to Japanese.
 * The plugin-call tests check both answers built from the posted parameters and the error codes
 * for unknown or withheld components.
 */
package com.fenratra.designer.rest.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.license.TestLicense;
import com.fenratra.designer.rest.support.TestHost;
import com.fenratra.designer.rest.support.TestHost.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** /definitions/* and /components/{name}/pluginCall[XML] on the shipped definitions. */
@Tag("http")
class DefinitionApiTest {

	private final TestHost host = TestHost.get();

	/**
	 * r.text() is the assertion message, so the body is shown when the status is not 200. key
	 * names the array inside data, e.g. "connection" for /definitions/connections.
	 */
	private JsonArray list(String path, String key) {
		Response r = host.get(path);
		assertEquals(200, r.status(), r.text());
		return r.data().getAsJsonObject().getAsJsonArray(key);
	}

	private static List<String> names(JsonArray array, String key) {
		List<String> names = new ArrayList<>();
		array.forEach(e -> names.add(e.getAsJsonObject().get(key).getAsString()));
		return names;
	}

	@Test
	void connectionsInOrderPerLanguage() {
		JsonArray en = list("/definitions/connections", "connection");
		assertEquals(List.of("RDBConnection", "HTTPConnection", "CommonConnection"), names(en, "name"));
		assertEquals("Database", en.get(0).getAsJsonObject().get("displayName").getAsString());
		// The same three connections requested with lang=ja keep their order; only displayName
		// changes.
		assertEquals(List.of("データベース", "HTTP", "汎用"), names(list("/definitions/connections?lang=ja", "connection"), "displayName"));
	}

	@Test
	void palettePerLanguage() {
		// Digs through paletteDefine, then the first palette, then its first parts tab. The
		// Japanese tab name and its two parts show that the palette is served per language.
		JsonObject palette = host.get("/definitions/palette?lang=ja").data().getAsJsonObject().getAsJsonObject("paletteDefine");
		JsonObject tab = palette.getAsJsonArray("palettes").get(0).getAsJsonObject().getAsJsonArray("partsTabs").get(0).getAsJsonObject();
		assertEquals("基本", tab.get("name").getAsString());
		assertEquals(List.of("Echo", "Calc"), names(tab.getAsJsonArray("partsList"), "name"));
	}

	@Test
	void componentsWithoutTheLicenceGatedOne() {
		// Only Echo and Calc are listed. Mailer, which pluginCall below reaches with code 3103
		// until licences are granted, is left out.
		assertEquals(List.of("Echo", "Calc"), names(list("/definitions/components", "components"), "name"));
		JsonArray ja = list("/definitions/components?lang=ja", "components");
		assertEquals(List.of("エコー", "計算"), names(ja, "displayName"));
		// The second property of the Japanese Echo is the encoding choice. Its includes resolve to
		// exactly two names.
		JsonObject encoding = ja.get(0).getAsJsonObject().getAsJsonArray("properties").get(1).getAsJsonObject();
		assertEquals(List.of("UTF-8", "Shift_JIS"), names(encoding.getAsJsonObject("choiceItem").getAsJsonArray("includes"), "name"));
	}

	@Test
	void functionsPerLanguage() {
		assertEquals(List.of("Concat", "Upper"), names(list("/definitions/functions", "functions"), "name"));
		assertEquals(List.of("文字列結合", "大文字変換"), names(list("/definitions/functions?lang=ja", "functions"), "displayName"));
	}

	@Test
	void systemVariablesAndMacros() {
		assertEquals(List.of("Flow name", "Execution ID"), names(list("/definitions/systemVariables", "systemVariables"), "displayName"));
		assertEquals(List.of("フロー名", "実行ID"), names(list("/definitions/systemVariables?lang=ja", "systemVariables"), "displayName"));
		// lang=JA in upper case still returns the macro list, and the next line checks that
		// lower-case ja gives the Japanese display name.
		assertEquals(List.of("%Date%", "%Time%"), names(list("/definitions/macros?lang=JA", "macros"), "name"));
		assertEquals("現在の日付", list("/definitions/macros?lang=ja", "macros").get(0).getAsJsonObject().get("displayName").getAsString());
	}

	@Test
	void pluginCallJsonAnswersFromItsParameters() {
		// Integers a=40 and b=2 give sum 42, so the string parameter s is not added in. s comes
		// back unchanged as the third entry of params.
		Response r = host.postJson("/components/Echo/pluginCall",
				"[{\"name\":\"a\",\"value\":\"40\",\"type\":\"integer\"},{\"name\":\"b\",\"value\":\"2\",\"type\":\"integer\"},"
						+ "{\"name\":\"s\",\"value\":\"hi\",\"type\":\"string\"}]");
		assertEquals(200, r.status(), r.text());
		JsonObject data = JsonParser.parseString(r.text()).getAsJsonObject();
		assertEquals("Echo", data.get("component").getAsString());
		assertEquals(42, data.get("sum").getAsInt());
		assertEquals("hi", data.getAsJsonArray("params").get(2).getAsJsonObject().get("value").getAsString());
		// An unknown component answers 404 with code 4015. Mailer answers code 3103 while licences
		// are as loaded.
		Response unknown = host.postJson("/components/Nope/pluginCall", "[]");
		assertEquals(404, unknown.status());
		assertEquals(4015, unknown.data().getAsJsonObject().get("code").getAsInt());
		assertEquals(3103, host.postJson("/components/Mailer/pluginCall", "[]").data().getAsJsonObject().get("code").getAsInt());
		// grantAll changes licence state that other tests see. restore runs in finally, so the
		// original licences come back even when the assertion fails.
		TestLicense.grantAll();
		try {
			// The match includes a space after the colon, so it relies on the formatting of the
			// response text, not only its content.
			assertTrue(host.postJson("/components/Mailer/pluginCall", "[]").text().contains("\"component\": \"Mailer\""));
		} finally {
			TestLicense.restore();
		}
	}

	@Test
	void pluginCallXmlAnswersFromItsParameters() {
		// The XML variant is posted with an explicit JSON content type but must answer with an XML
		// content type. n=5 plus the boolean f=true gives sum="5", so only the integer counts
		// toward the sum.
		Response r = host.send("POST", "/components/Calc/pluginCallXML", "application/json",
				"[{\"name\":\"n\",\"value\":\"5\",\"type\":\"integer\"},{\"name\":\"f\",\"value\":\"true\",\"type\":\"boolean\"}]"
						.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, r.status(), r.text());
		assertTrue(r.header("Content-Type").contains("xml"), r.header("Content-Type"));
		assertTrue(r.text().contains("component=\"Calc\"") && r.text().contains("sum=\"5\""), r.text());
		assertTrue(r.text().contains("<Param name=\"f\" type=\"boolean\">true</Param>"), r.text());
		// A non-numeric value for an integer parameter is refused with code 5000.
		JsonElement bad = host.postJson("/components/Calc/pluginCallXML", "[{\"name\":\"n\",\"value\":\"x\",\"type\":\"integer\"}]").data();
		assertEquals(5000, bad.getAsJsonObject().get("code").getAsInt());
		assertEquals(3103, host.postJson("/components/Mailer/pluginCallXML", "[]").data().getAsJsonObject().get("code").getAsInt());
	}
}
