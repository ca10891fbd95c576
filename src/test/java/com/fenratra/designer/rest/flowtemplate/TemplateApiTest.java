/*
 * Exercises flow templates, the OpenAPI template and the AI endpoints through the started program.
 * id is a base-36 string of System.nanoTime taken for each test instance. It is appended to
 * template names and filters, so templates registered or imported by this run can be told apart
 * from earlier ones in the same host. names flattens the template list into display names, marked
 * " (licence)" when not available and " (hidden)" when not visible, in list order. Without a lang
 * parameter the list comes back in Japanese.
 */
package com.fenratra.designer.rest.flowtemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenratra.designer.rest.support.TestHost;
import com.fenratra.designer.rest.support.TestHost.Response;

/** Flow templates, the OpenAPI template and the AI endpoints through the started program. */
@Tag("http")
class TemplateApiTest {

	private final TestHost host = TestHost.get();
	/**
	 * For example, a nanoTime of 1000000 gives "lfls".
	 */
	private final String id = Long.toString(System.nanoTime(), 36);

	/** Every creator's displayName → available and visible, in list order. */
	private List<String> names(String query) {
		Response r = host.get("/flow-templates" + query);
		assertEquals(200, r.status(), r.text());
		List<String> out = new ArrayList<>();
		for (JsonElement h : r.data().getAsJsonObject().getAsJsonArray("holders")) {
			for (JsonElement c : h.getAsJsonObject().getAsJsonArray("creators")) {
				JsonObject o = c.getAsJsonObject();
				// The licence mark always comes before the hidden mark when both apply.
				out.add(o.get("displayName").getAsString() + (o.get("available").getAsBoolean() ? "" : " (licence)")
						+ (o.get("visible").getAsBoolean() ? "" : " (hidden)"));
			}
		}
		return out;
	}

	@Test
	void listInBothLanguagesWithFiltersAndTheLicencedTemplate() {
		// In English the licence-marked table template is listed with the others. filter=Empty
		// leaves exactly "Empty flow", and mode=FLOW drops "Service and implementation".
		assertTrue(names("?lang=en").containsAll(List.of("Empty flow", "Read a table (licence)", "REST API from OpenAPI")));
		assertTrue(names("").containsAll(List.of("空のフロー", "テーブルの読み込み (licence)")));
		assertEquals(List.of("Empty flow"), names("?lang=en&filter=Empty"));
		assertFalse(names("?lang=en&mode=FLOW").contains("Service and implementation"));
	}

	@Test
	void registerRenameDeleteAndContent() {
		// Registers an inline xfp under holder Mine. The reply's creator supplies the
		// ownerFilename that rename and delete need, and the template path used to read the
		// content back unchanged.
		String name = "T" + id;
		Response reg = host.postJson("/flow-templates/register",
				"{\"name\":\"" + name + "\",\"holderName\":\"Mine\",\"xfp\":\"<Project name='x'/>\"}");
		assertEquals(200, reg.status(), reg.text());
		JsonObject creator = reg.data().getAsJsonObject().getAsJsonObject("creator");
		String owner = creator.get("ownerFilename").getAsString();
		Response content = host.get("/flow-templates/content?userDefined=true&template=" + creator.get("template").getAsString());
		assertEquals("<Project name='x'/>", content.data().getAsJsonObject().get("xfp").getAsString());

		assertEquals(200, host.postJson("/flow-templates/rename", "{\"currentName\":\"" + name + "\",\"newName\":\"R" + id
				+ "\",\"ownerFilename\":\"" + owner + "\"}").status());
		// After the rename, filtering by id lists only the new name.
		assertTrue(names("?filter=" + id).equals(List.of("R" + id)));
		assertEquals(200, host.postJson("/flow-templates/delete", "{\"name\":\"R" + id + "\",\"ownerFilename\":\"" + owner + "\"}").status());
		// Delete keeps the template listed but hidden, and deleting it again answers code 4018.
		assertEquals(List.of("R" + id + " (hidden)"), names("?filter=" + id));
		assertEquals(4018, host.postJson("/flow-templates/delete", "{\"name\":\"R" + id + "\",\"ownerFilename\":\"" + owner + "\"}")
				.data().getAsJsonObject().get("code").getAsInt());
	}

	@Test
	void instantiateWithParametersAndWithResources() throws Exception {
		// Sets project Shop, flow main and greeting.message, with a page class named for each
		// parameter. The generated xfp must carry all three values.
		String body = "{\"template\":\"basic/empty.xfp\",\"lang\":\"en\",\"projectName\":\"Shop\",\"flowName\":\"main\","
				+ "\"parameters\":{\"greeting\":{\"message\":\"Hi there\"}},"
				+ "\"pageClasses\":{\"greeting\":\"com.infoteria.fenratra.flowbuilder2.wizard.FieldDefinitionPageItem\"}}";
		String xfp = host.postJson("/flow-templates/instantiate", body).data().getAsJsonObject().get("xfp").getAsString();
		assertTrue(xfp.contains("name=\"Shop\"") && xfp.contains("<Flow name=\"main\">") && xfp.contains(">Hi there<"), xfp);

		// The resource variant answers a zip holding exactly Shop.xfp and Shop/readme.txt, in that
		// order.
		Response zip = host.postJson("/flow-templates/instantiate-with-resource", body);
		assertEquals("application/zip", zip.header("Content-Type").split(";")[0]);
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body()))) {
			// getNextEntry returns null after the last entry, which ends the loop.
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) entries.add(e.getName());
		}
		assertEquals(List.of("Shop.xfp", "Shop/readme.txt"), entries);
	}

	@Test
	void iconFallsBackToJa() {
		// An English request for service.png still answers a PNG; 0x89 is the first byte of the
		// PNG signature. A path that does not exist answers 404.
		Response icon = host.get("/flow-templates/icon?lang=en&path=creator/service.png");
		assertEquals(200, icon.status());
		assertEquals("image/png", icon.header("Content-Type").split(";")[0]);
		assertEquals(0x89, icon.body()[0] & 0xff);
		assertEquals(404, host.get("/flow-templates/icon?path=creator/none.png").status());
	}

	@Test
	void importZipOfTwoTemplates() throws Exception {
		// A descriptor named Pack with two creators. The zip places it and both templates under
		// the directory "p" + id.
		String xwz = "<FlowBuilder xmlns=\"http://www.infoteria.com/fenratra/flowengine/definition\"><Wizard name=\"Pack\">"
				+ "<Creator class=\"c\" displayName=\"A" + id + "\" template=\"a.xfp\" delete=\"true\"/>"
				+ "<Creator class=\"c\" displayName=\"B" + id + "\" template=\"b.xfp\" delete=\"true\"/></Wizard></FlowBuilder>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String[] e : new String[][] {{"p" + id + "/pack.xwz", xwz}, {"p" + id + "/a.xfp", "<Project/>"}, {"p" + id + "/b.xfp", "<Project/>"}}) {
				zip.putNextEntry(new ZipEntry(e[0]));
				zip.write(e[1].getBytes(StandardCharsets.UTF_8));
			}
		}
		// The import reports two display names, both appear under the id filter in order, and
		// b.xfp can be read back by its path inside the zip.
		Response r = host.send("POST", "/flow-templates/import", "application/zip", bytes.toByteArray());
		assertEquals(200, r.status(), r.text());
		assertEquals(2, r.data().getAsJsonObject().getAsJsonArray("displayNames").size());
		assertEquals(List.of("A" + id, "B" + id), names("?filter=" + id));
		assertEquals("<Project/>", host.get("/flow-templates/content?userDefined=true&template=p" + id + "/b.xfp")
				.data().getAsJsonObject().get("xfp").getAsString());
	}

	@Test
	void openApiOptionsAndGenerate() throws Exception {
		// Writes an OpenAPI document into the user home under api/, because the options and
		// generate requests name it by that relative path.
		Path doc = TestHost.userHome().resolve("api/pets.json");
		Files.createDirectories(doc.getParent());
		Files.writeString(doc, """
				{"openapi":"3.0.3","info":{"title":"Pets","version":"1"},
				 "paths":{"/pets/{id}":{"get":{"operationId":"getPet",
				   "parameters":[{"name":"id","in":"path","schema":{"type":"integer"}}],
				   "responses":{"200":{"content":{"application/json":{"schema":{"$ref":"#/components/schemas/Pet"}}}}}}}},
				 "components":{"schemas":{"Pet":{"type":"object","properties":{"name":{"type":"string"},
				   "tags":{"type":"array","items":{"type":"string"}}}}}}}""");
		JsonObject options = host.postJson("/flow-templates/openapi/options", "{\"filename\":\"api/pets.json\"}").json();
		assertEquals("getPet", options.getAsJsonArray("operations").get(0).getAsJsonObject().get("operationId").getAsString());

		// Generating GET /pets/{id} must give an Integer path parameter id and a JSON response
		// with a repeating tags field, taken from the array schema.
		Response gen = host.postJson("/flow-templates/openapi/generate", "{\"filename\":\"api/pets.json\",\"path\":\"/pets/{id}\","
				+ "\"method\":\"get\",\"template\":\"openapi/rest.xfp\",\"projectName\":\"Pets\"}");
		String xfp = gen.data().getAsJsonObject().get("xfp").getAsString();
		assertTrue(xfp.contains("Name=\"id\"") && xfp.contains("Type=\"Integer\""), xfp);
		assertTrue(xfp.contains("format=\"JSON\"") && xfp.contains("name=\"tags\"") && xfp.contains("repeat=\"true\""), xfp);
	}

	@Test
	void hearingAndQaTurnsAreAnsweredAndEnded() {
		// The first hearing turn opens a session whose reply contains the message. A second
		// message on the same session reports turn 2.
		JsonObject first = host.postJson("/ai/hearing", "{\"message\":\"I need a CSV import\"}").data().getAsJsonObject();
		String session = first.get("sessionId").getAsString();
		assertTrue(first.get("reply").getAsString().contains("I need a CSV import"));
		JsonObject second = host.postJson("/ai/hearing", "{\"sessionId\":\"" + session + "\",\"message\":\"daily\"}").data().getAsJsonObject();
		assertEquals(2, second.get("turn").getAsInt());
		// After end, the same session id starts again at turn 1. End without any body still
		// answers 200.
		assertEquals(200, host.postJson("/ai/hearing/end", "{\"sessionId\":\"" + session + "\"}").status());
		assertEquals(1, host.postJson("/ai/hearing", "{\"sessionId\":\"" + session + "\",\"message\":\"again\"}")
				.data().getAsJsonObject().get("turn").getAsInt());
		assertEquals(200, host.send("POST", "/ai/hearing/end", null, null).status());

		// The answer contains the question. An empty question gives errorCode EMPTY_PROMPT, and
		// ending the qa session answers 200.
		JsonObject qa = host.postJson("/ai/qa", "{\"sessionId\":\"q" + id + "\",\"question\":\"What is a flow?\"}").data().getAsJsonObject();
		assertTrue(qa.get("answer").getAsString().contains("What is a flow?"));
		assertEquals("EMPTY_PROMPT", host.postJson("/ai/qa", "{\"question\":\"\"}").data().getAsJsonObject().get("errorCode").getAsString());
		assertEquals(200, host.postJson("/ai/qa/end", "{\"sessionId\":\"q" + id + "\"}").status());
	}
}
