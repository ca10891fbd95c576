/*
 * Drives the trigger REST endpoints over HTTP against the test host, for a project and flow
 * registered once before all tests. Request bodies are built as strings by body and recurring and
 * posted through created. Results are read back as listings through names or as error codes
 * through code. Each test deletes the triggers it creates, and the exact-list assertions on
 * names(null) hold only if no other test leaves triggers behind. Licensed trigger types are
 * exercised twice: refused without a grant, and accepted after TestLicense.grantAll, which a
 * finally block undoes.
 */
package com.fenratra.designer.rest.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.license.TestLicense;
import com.fenratra.designer.rest.support.TestHost;
import com.fenratra.designer.rest.support.TestHost.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

@Tag("http")
class TriggerApiTest {

	/**
	 * JSON members with no surrounding braces, so they can be spliced after a comma into a
	 * properties object. They give every schedule trigger here the same holiday and restart
	 * policies.
	 */
	private static final String HOLIDAY = "\"holidayPolicy\":{\"onHoliday\":\"always\"},\"restartPolicy\":{\"runIfMissed\":true}";
	/**
	 * Each test instance fetches the host here; the static setup calls TestHost.get() itself
	 * because it cannot see this field.
	 */
	private final TestHost host = TestHost.get();

	/** Registers project "trg" with flow "main": argument "count", start stream a parameter list with "id". */
	@BeforeAll
	static void project() throws Exception {
		// Registration is given only the file name trg.xfp, so the project file is written under
		// the user home before the register call.
		Files.createDirectories(TestHost.userHome());
		// The start component declares argument count with value 3 and a parameter-list stream
		// with an Integer field id. The flow-arguments probe reads count back, and the OpenAPI
		// export shows id as a parameter.
		Files.writeString(TestHost.userHome().resolve("trg.xfp"),
				"<fe:Project xmlns:fe=\"http://www.infoteria.com/fenratra/flowengine\" name=\"trg\"><fe:Flow name=\"main\">"
				+ "<fe:Component name=\"start\" type=\"Start\"><fe:Argument name=\"count\" type=\"Integer\">3</fe:Argument><fe:Output name=\"out\"><fe:Stream format=\"ParameterList\">"
				+ "<fe:FieldDef><fe:Field name=\"id\" type=\"Integer\"/></fe:FieldDef></fe:Stream></fe:Output></fe:Component>"
				+ "<fe:Component name=\"end\" type=\"End\"/><fe:Link><fe:Input name=\"start\"/><fe:Output name=\"end\"/></fe:Link>"
				+ "</fe:Flow></fe:Project>");
		// If this fails, every test in the class fails, since all triggers here point at project
		// trg and flow main.
		assertEquals(200, TestHost.get().postJson("/projects/register", "{\"projectFile\":\"trg.xfp\"}").status());
	}

	/**
	 * The type appears twice, at the top level and inside properties, because the nested type is
	 * what picks the properties record when the body is parsed. props is spliced in unescaped, so
	 * it must be comma-joined JSON members without braces; name is not escaped either.
	 */
	private static String body(String type, String name, String props) {
		return "{\"type\":\"" + type + "\",\"name\":\"" + name + "\",\"mode\":\"normal\",\"project\":\"trg\",\"flow\":\"main\","
				+ "\"description\":\"d\",\"enabled\":true,\"properties\":{\"type\":\"" + type + "\"," + props + "}}";
	}

	/**
	 * rule must be a complete JSON object string. It is placed under recurrence with a fixed
	 * future start and followed by the shared holiday and restart fragment.
	 */
	private static String recurring(String rule) {
		return "\"startDateTime\":\"2030-01-01 00:00:00\",\"recurrence\":" + rule + "," + HOLIDAY;
	}

	/**
	 * Any status but 200 fails the test, with the response text as the message. The returned data
	 * object echoes the stored trigger, which is how the weekly check reads properties.recurrence.
	 */
	private JsonObject created(String type, String name, String props) {
		Response r = host.postJson("/triggers", body(type, name, props));
		assertEquals(200, r.status(), r.text());
		return r.data().getAsJsonObject();
	}

	/**
	 * Error responses carry a numeric code inside data. This throws if data is not an object or
	 * has no code, so use it only where a failure is expected.
	 */
	private int code(Response r) {
		return r.data().getAsJsonObject().get("code").getAsInt();
	}

	/**
	 * A null type lists every trigger; otherwise the type is sent as a query filter. Each entry
	 * becomes "type:name", for example "daily:S3", kept in response order because tests compare
	 * whole lists.
	 */
	private List<String> names(String type) {
		List<String> ret = new ArrayList<>();
		for (JsonElement e : host.get("/triggers" + (type == null ? "" : "?type=" + type)).data().getAsJsonObject().getAsJsonArray("triggers")) {
			ret.add(e.getAsJsonObject().get("type").getAsString() + ":" + e.getAsJsonObject().get("name").getAsString());
		}
		return ret;
	}

	@Test
	void scheduleTriggersRoundTripThroughCrudStateRunExportAndImport() throws Exception {
		// The calendar file named test lists one holiday and is referenced below through
		// calendarName. The finally block removes it even when an assertion fails.
		Path calendar = Files.writeString(TestHost.home().resolve("conf/calendar/test.txt"), "2031-01-06\n");
		try {
			// With the rule "never", the start day is a holiday in that calendar. The first 09:00
			// run is therefore pushed to the following day, and nextExecuteDateTime must show that
			// day.
			created("daily", "H1", "\"startDateTime\":\"2031-01-06 00:00:00\",\"recurrence\":{\"type\":\"daily\",\"timeOfDay\":\"09:00:00\"},"
					+ "\"holidayPolicy\":{\"onHoliday\":\"never\",\"calendarName\":\"test\"},\"restartPolicy\":{\"runIfMissed\":true}");
			assertEquals("2031-01-07 09:00:00", host.get("/triggers?type=daily").data().getAsJsonObject().getAsJsonArray("triggers").get(0)
					.getAsJsonObject().getAsJsonObject("properties").get("nextExecuteDateTime").getAsString());
		} finally {
			Files.delete(calendar);
		}
		// H1 is removed first so the unfiltered listing below contains only S1 to S5.
		assertEquals(204, host.delete("/triggers/daily/H1").status());
		// One trigger per schedule type, created in the order that the unfiltered listing must
		// reproduce.
		created("oneTime", "S1", "\"executeAtDateTime\":\"2099-01-01 10:00:00\"," + HOLIDAY);
		created("interval", "S2", recurring("{\"type\":\"interval\",\"intervalSeconds\":600}"));
		created("daily", "S3", recurring("{\"type\":\"daily\",\"timeOfDay\":\"09:00:00\"}"));
		JsonObject weekly = created("weekly", "S4", recurring("{\"type\":\"weekly\",\"timeOfDay\":\"09:00:00\",\"daysOfWeek\":[\"monday\"]}"));
		assertEquals("[\"monday\"]", weekly.getAsJsonObject("properties").getAsJsonObject("recurrence").get("daysOfWeek").toString());
		created("monthly", "S5", recurring("{\"type\":\"monthly\",\"timeOfDay\":\"09:00:00\",\"daysOfMonth\":[1,15]}"));
		assertEquals(List.of("oneTime:S1", "interval:S2", "daily:S3", "weekly:S4", "monthly:S5"), names(null));
		assertEquals(List.of("daily:S3"), names("daily"));
		// Posting the same type and name a second time is refused with code 2501.
		assertEquals(2501, code(host.postJson("/triggers", body("daily", "S3", recurring("{\"type\":\"daily\",\"timeOfDay\":\"09:00:00\"}")))));

		JsonObject daily = host.get("/triggers/daily/S3").data().getAsJsonObject();
		assertEquals("09:00:00", daily.getAsJsonObject("properties").getAsJsonObject("recurrence").get("timeOfDay").getAsString());
		// The PUT is addressed by the old name S3 while the body carries S3b and a 10:00:00 time.
		// That renames the trigger, so the old path then answers 4013, and the new time is checked
		// again after import.
		Response renamed = host.putJson("/triggers/daily/S3", body("daily", "S3b", recurring("{\"type\":\"daily\",\"timeOfDay\":\"10:00:00\"}")));
		assertEquals("S3b", renamed.data().getAsJsonObject().get("name").getAsString(), renamed.text());
		assertEquals(4013, code(host.get("/triggers/daily/S3")));

		// Disable and enable answer 204 with no body, so the enabled flag is read back through a
		// GET each time.
		assertEquals(204, host.postJson("/triggers/daily/S3b/disable", "").status());
		assertFalse(host.get("/triggers/daily/S3b").data().getAsJsonObject().get("enabled").getAsBoolean());
		assertEquals(204, host.postJson("/triggers/daily/S3b/enable", "").status());
		assertTrue(host.get("/triggers/daily/S3b").data().getAsJsonObject().get("enabled").getAsBoolean());
		// A manual run is accepted with 202, and executeCount then reads 1.
		assertEquals(202, host.postJson("/triggers/daily/S3b/execution", "").status());
		assertEquals(1, host.get("/triggers/daily/S3b").data().getAsJsonObject().get("executeCount").getAsInt());

		// Three of the five triggers are exported with option 0. The body is only checked for the
		// text TriggerMap, and its raw bytes are kept for the import.
		Response export = host.postJson("/triggers/export", "{\"option\":0,\"triggers\":[{\"type\":\"oneTime\",\"name\":\"S1\"},"
				+ "{\"type\":\"daily\",\"name\":\"S3b\"},{\"type\":\"monthly\",\"name\":\"S5\"}]}");
		assertEquals(200, export.status());
		assertTrue(export.text().contains("TriggerMap"), export.text());
		// All five are deleted, including the two that were not exported, so the import must bring
		// back exactly the exported three.
		for (String t : List.of("oneTime/S1", "interval/S2", "daily/S3b", "weekly/S4", "monthly/S5")) {
			assertEquals(204, host.delete("/triggers/" + t).status());
		}
		assertEquals(List.of(), names(null));

		// The import takes the exported bytes Base64-encoded inside a JSON string.
		String data = Base64.getEncoder().encodeToString(export.body());
		JsonObject imported = host.postJson("/triggers/import", "{\"data\":\"" + data + "\",\"updateOption\":13,\"enableOption\":21}")
				.data().getAsJsonObject();
		// The count and the listing show only the exported triggers returned, and S3b keeps the
		// 10:00:00 time set by the rename.
		assertEquals(3, imported.get("triggerCount").getAsInt(), imported.toString());
		assertEquals(List.of("oneTime:S1", "daily:S3b", "monthly:S5"), names(null));
		assertEquals("10:00:00", host.get("/triggers/daily/S3b").data().getAsJsonObject().getAsJsonObject("properties")
				.getAsJsonObject("recurrence").get("timeOfDay").getAsString());
		// Deleted again so the shared listing is empty for the other tests.
		for (String t : List.of("oneTime/S1", "daily/S3b", "monthly/S5")) {
			assertEquals(204, host.delete("/triggers/" + t).status());
		}
	}

	@Test
	void probesAndFlowArgumentsAnswerFromTheHost() {
		// Each probe answers in data with one boolean, under a key that differs per endpoint:
		// available, ftpUser, configured or supported.
		assertFalse(host.get("/triggers/ftp-service-available").data().getAsJsonObject().get("available").getAsBoolean());
		assertTrue(host.get("/triggers/ftp-login-permitted").data().getAsJsonObject().get("ftpUser").getAsBoolean());
		assertTrue(host.get("/triggers/http-context-path-configured").data().getAsJsonObject().get("configured").getAsBoolean());
		assertTrue(host.get("/triggers/http-supported").data().getAsJsonObject().get("supported").getAsBoolean());
		assertFalse(host.get("/triggers/https-supported").data().getAsJsonObject().get("supported").getAsBoolean());
		// features is compared as a whole JSON string, so key order and the absence of extra keys
		// are fixed too. Without a licence grant, only schedule is true.
		JsonObject features = host.get("/triggers/features").data().getAsJsonObject();
		assertEquals("{\"url\":false,\"ftp\":false,\"mail\":false,\"queue\":false,\"schedule\":true}", features.toString());

		// Arguments come from the start component of the registered flow, with the value given as
		// a string even though the type is Integer. An unknown project gives an empty list, while
		// leaving out flowName is refused with 2002.
		assertEquals("[{\"name\":\"count\",\"type\":\"Integer\",\"value\":\"3\"}]", host.get("/triggers/flow-arguments?projectName=trg&flowName=main")
				.data().getAsJsonObject().getAsJsonArray("arguments").toString());
		assertEquals(0, host.get("/triggers/flow-arguments?projectName=none&flowName=main").data().getAsJsonObject()
				.getAsJsonArray("arguments").size());
		assertEquals(2002, code(host.get("/triggers/flow-arguments?projectName=trg")));
	}

	@Test
	void licensedTypesAnswer3103() {
		// Without a grant, creating, listing and OpenAPI export for licensed types all fail with
		// the same code 3103.
		assertEquals(3103, code(host.postJson("/triggers", body("url", "U1", "\"url\":\"orders\""))));
		assertEquals(3103, code(host.get("/triggers?type=queue")));
		assertEquals(3103, code(host.postJson("/triggers/export-open-api", "{\"urlTriggers\":[{\"name\":\"U1\"}]}")));
	}

	@Test
	void licensedTypesRoundTripBehindTheCheckAndExportOpenApi() {
		// grantAll changes licence state beyond this test, so every path out, failed assertions
		// included, reaches restore in the finally block.
		TestLicense.grantAll();
		try {
			// The URL values orders and items later become the OpenAPI paths /orders and /items.
			created("url", "U1", "\"url\":\"orders\",\"sessionTimeoutSeconds\":60");
			created("url", "U2", "\"url\":\"items\"");
			created("ftp", "F1", "\"folder\":\"in\",\"includeSubfolders\":true");
			created("mail", "M1", "\"connectionName\":\"pop\",\"intervalSeconds\":60,\"sameTransaction\":false,\"concurrencyPolicy\":\"wait\","
					+ "\"htmlHandling\":\"html\",\"mailDeletionPolicy\":\"keep\"");
			created("queue", "Q1", "\"connectionName\":\"mq\",\"intervalSeconds\":30,\"queueName\":\"q\",\"selection\":\"p>1\","
					+ "\"messageDeletionPolicy\":\"always\",\"deletionTiming\":\"beforeStart\",\"concurrencyPolicy\":\"skip\"");
			assertEquals(List.of("url:U1", "url:U2", "ftp:F1", "mail:M1", "queue:Q1"), names(null));
			assertEquals(60, host.get("/triggers/url/U1").data().getAsJsonObject().getAsJsonObject("properties").get("sessionTimeoutSeconds").getAsInt());
			assertEquals("p>1", host.get("/triggers/queue/Q1").data().getAsJsonObject().getAsJsonObject("properties").get("selection").getAsString());
			assertEquals("html", host.get("/triggers/mail/M1").data().getAsJsonObject().getAsJsonObject("properties").get("htmlHandling").getAsString());
			// A queue trigger can be run by hand like a schedule trigger, while running URL
			// trigger U1 is refused with 2101.
			assertEquals(202, host.postJson("/triggers/queue/Q1/execution", "").status());
			assertEquals(1, host.get("/triggers/queue/Q1").data().getAsJsonObject().get("executeCount").getAsInt());
			assertEquals(2101, code(host.postJson("/triggers/url/U1/execution", "")));

			JsonArray options = host.postJson("/triggers/export-open-api/options", "{\"urlTriggers\":[\"U1\"]}").data().getAsJsonObject().getAsJsonArray("options");
			assertEquals("GET", options.get(0).getAsJsonObject().get("defaultMethod").getAsString());
			// One template, formatted with asYaml false and then true, yields the same export in
			// both forms. U1 keeps its default method and U2 asks for post.
			String request = "{\"urlTriggers\":[{\"name\":\"U1\"},{\"name\":\"U2\",\"method\":\"post\"}],\"title\":\"Orders\",\"version\":\"2.0\",\"asYaml\":%s}";
			Response json = host.postJson("/triggers/export-open-api", String.format(request, "false"));
			assertTrue(json.header("Content-Type").startsWith("application/json"));
			// The JSON form is parsed as an OpenAPI document. Under /orders, the get operation's
			// first parameter is the flow's stream field id.
			JsonObject paths = com.google.gson.JsonParser.parseString(json.text()).getAsJsonObject().getAsJsonObject("paths");
			assertEquals("id", paths.getAsJsonObject("/orders").getAsJsonObject("get").getAsJsonArray("parameters").get(0).getAsJsonObject().get("name").getAsString());
			assertTrue(paths.getAsJsonObject("/items").has("post"));
			// The YAML form is checked only for its title line.
			Response yaml = host.postJson("/triggers/export-open-api", String.format(request, "true"));
			assertTrue(yaml.text().contains("title: Orders"), yaml.text());
			// An uppercase PATCH is refused with 2001, while the lowercase post above was
			// accepted.
			assertEquals(2001, code(host.postJson("/triggers/export-open-api", "{\"urlTriggers\":[{\"name\":\"U1\",\"method\":\"PATCH\"}]}")));

			// U1 and Q1 are exported while licensed, and then all five triggers are deleted before
			// the import attempts.
			Response export = host.postJson("/triggers/export", "{\"option\":0,\"triggers\":[{\"type\":\"url\",\"name\":\"U1\"},{\"type\":\"queue\",\"name\":\"Q1\"}]}");
			for (String t : List.of("url/U1", "url/U2", "ftp/F1", "mail/M1", "queue/Q1")) {
				assertEquals(204, host.delete("/triggers/" + t).status());
			}
			String data = "{\"data\":\"" + Base64.getEncoder().encodeToString(export.body()) + "\",\"updateOption\":13,\"enableOption\":21}";
			// The licence is withdrawn only for the first import and granted again at once, so the
			// listing and the second import run licensed.
			TestLicense.restore();
			JsonObject refused = host.postJson("/triggers/import", data).data().getAsJsonObject();
			TestLicense.grantAll();
			// The refused import still returns data. It reports triggerCount 0 and, in details,
			// the message of a RestException with code 3103 naming U1, prefixed with the class
			// name; nothing is created.
			assertEquals(0, refused.get("triggerCount").getAsInt(), refused.toString());
			assertEquals("RestException: " + new RestException(3103, "U1").getMessage(), refused.getAsJsonArray("details").get(0).getAsString());
			assertEquals(List.of(), names(null));
			// Sending the identical payload again under the grant imports both triggers.
			assertEquals(2, host.postJson("/triggers/import", data).data().getAsJsonObject().get("triggerCount").getAsInt());
			assertEquals(List.of("url:U1", "queue:Q1"), names(null));
			assertEquals(204, host.delete("/triggers/url/U1").status());
			assertEquals(204, host.delete("/triggers/queue/Q1").status());
		} finally {
			TestLicense.restore();
		}
	}
}
