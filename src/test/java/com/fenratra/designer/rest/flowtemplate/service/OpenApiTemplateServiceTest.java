/*
 * Checks that OpenApiTemplateService.generateXfp writes plug-in schemas into the shipped
 * openapi/rest.xfp template. The service gets a lambda in place of the plug-in call: it stores the
 * PluginRequest it receives in the asked field and returns a fixed answer string. Gson is
 * initialized once for the class before any answer is parsed. The generated XML is then read with
 * XPath, using local-name() so that element namespaces do not affect the matches.
 */
package com.fenratra.designer.rest.flowtemplate.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.GsonProvider;
import com.fenratra.designer.rest.common.template.TemplateResourceLoader;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiGenerateRequest;
import com.infoteria.fenratra.flowengine2.interfaces.PluginRequest;
import com.infoteria.fenratra.util.xml.DOMUtil;

/** generate: the plug-in's schemas applied to the shipped OpenAPI template. */
class OpenApiTemplateServiceTest {

	/**
	 * One integer URL parameter, one cookie and a JSON response with a single non-repeating field;
	 * every other list is empty.
	 */
	private static final String SCHEMAS = """
			{"responseContentType":"application/json","urlParams":[{"name":"id","type":"Integer"}],
			 "requestHeaders":[],"cookies":[{"name":"sid","type":"String"}],"responseHeaders":[],
			 "response":{"streamType":"JSON","fields":[{"name":"name","type":"String","repeat":false}]},
			 "multipartFiles":[]}""";

	/**
	 * Set on each plug-in call and read right after generateXfp, to check what the service asked
	 * for.
	 */
	private PluginRequest asked;

	@BeforeAll
	static void gson() {
		GsonProvider.initialize(List.of());
	}

	private OpenApiTemplateService service(String answer) {
		// The lambda ignores the user argument and answers every request with the same string.
		return new OpenApiTemplateService(null, (req, user) -> {
			asked = req;
			return answer;
		}, new TemplateResourceLoader());
	}

	private static OpenApiGenerateRequest request() {
		OpenApiGenerateRequest r = new OpenApiGenerateRequest();
		r.setFilename("api/pets.json");
		r.setPath("/pets/{id}");
		r.setMethod("get");
		r.setTemplate("openapi/rest.xfp");
		r.setLang("en");
		r.setProjectName("Pets");
		return r;
	}

	@Test
	void schemasGoIntoHttpStartAndTheComponentBeforeHttpEnd() throws Exception {
		String xfp = service(SCHEMAS).generateXfp(null, request()).xfp();
		// The service asks the plug-in for "schemas" and passes the request path through
		// unchanged.
		assertEquals("schemas", asked.getParams().get("command"));
		assertEquals("/pets/{id}", asked.getParams().get("path"));

		Document doc = DOMUtil.newInstance().parse(new ByteArrayInputStream(xfp.getBytes(StandardCharsets.UTF_8)));
		XPath xp = XPathFactory.newInstance().newXPath();
		// The root element takes its name from the request's project name.
		assertEquals("Pets", xp.evaluate("/*/@name", doc));
		assertEquals("id", xp.evaluate("//*[@type='HttpStart']/*[local-name()='AdditionalProp'][@name='RequestParameters']/*/@Name", doc));
		assertEquals("sid", xp.evaluate("//*[@type='HttpStart']/*[local-name()='AdditionalProp'][@name='Cookie']/*/@Name", doc));
		// The HttpStart output uses the ParameterList format.
		assertEquals("ParameterList", xp.evaluate("//*[@type='HttpStart']/*[local-name()='Output']/*/@format", doc));
		assertEquals("name", xp.evaluate("//*[@name='Response']/*[local-name()='Output']//*[local-name()='Field']/@name", doc));
		// Exactly one Output under the Response component, so the schema is inserted once and not
		// added beside an existing one.
		assertEquals("1", xp.evaluate("count(//*[@name='Response']/*[local-name()='Output'])", doc));
	}

	@Test
	void aValidRequestWithoutAnAnswerIsRefused() throws Exception {
		// The answer "null" is valid JSON with no content, and the service refuses it with 4018.
		assertEquals(4018, assertThrows(RestException.class, () -> service("null").generateXfp(null, request())).getCode());
		OpenApiGenerateRequest noMethod = request();
		// A blank method fails in validate itself with 2002, before any service call.
		noMethod.setMethod(" ");
		assertEquals(2002, assertThrows(RestException.class, noMethod::validate).getCode());
	}
}
