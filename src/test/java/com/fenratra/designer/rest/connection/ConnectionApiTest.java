/*
 * Exercises the REST endpoints end to end through the shared TestHost. The areas covered are
 * connection entries and their naming rules, RDB browsing and querying against an in-memory H2
 * database, the asynchronous schema-document job, metadata-provider tables and fields, and OAuth
 * code exchange against a local token server. It also covers log settings, paged system-log
 * search, and Excel geometry, template apply and read. Both RDB tests go through createRdb, which
 * seeds the same table and deletes any existing entry of that name before creating it again.
 * Failures are read as a JSON object holding a numeric code.
 */
package com.fenratra.designer.rest.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.license.TestLicense;
import com.fenratra.designer.rest.connection.manager.DefaultConnectionManagerProvider;
import com.fenratra.designer.rest.support.TestHost;
import com.fenratra.designer.rest.support.TestHost.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.connection.RDBConnectionEntry;
import com.sun.net.httpserver.HttpServer;

/** Connections, OAuth, RDB, schema documents, metadata provider, log settings, system log and Excel over HTTP. */
@Tag("http")
class ConnectionApiTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes.
	 * The table seeded here is therefore still present when the server opens its own connection.
	 */
	private static final String URL = "jdbc:h2:mem:apitest;DB_CLOSE_DELAY=-1";
	private final TestHost host = TestHost.get();

	/**
	 * URLEncoder does form-style encoding, so a space becomes '+'. It is used for query values
	 * such as the OAuth state and file paths.
	 */
	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private void createRdb(String name) throws Exception {
		// CREATE TABLE IF NOT EXISTS followed by a MERGE on the primary key makes seeding
		// repeatable: each run leaves exactly rows 1 'a', 2 'b' and 3 'c'.
		try (var con = DriverManager.getConnection(URL, "sa", "")) {
			con.createStatement().execute("CREATE TABLE IF NOT EXISTS ITEMS(ID INT PRIMARY KEY, NAME VARCHAR(20));"
					+ "MERGE INTO ITEMS VALUES (1,'a'),(2,'b'),(3,'c')");
		}
		// The result is ignored because the entry may not exist. The delete only clears anything
		// left over from earlier runs.
		host.postJson("/connections/delete", "{\"type\":\"RDBConnection\",\"name\":\"" + name + "\"}");
		Response r = host.postJson("/connections/create", "{\"RDBConnection\":{\"name\":\"" + name
				+ "\",\"databasetype\":\"H2\",\"driver\":\"org.h2.Driver\",\"url\":\"" + URL + "\",\"username\":\"sa\",\"password\":\"\"}}");
		// The response text is passed as the failure message, so a refused create shows the
		// server's reason.
		assertEquals(200, r.status(), r.text());
	}

	private List<String> rdbNames() {
		List<String> names = new ArrayList<>();
		// the user's map has no entry for the user while the user has no connection
		JsonObject user = host.get("/connections?type=RDBConnection").data().getAsJsonObject().getAsJsonObject("user");
		// Without this check, getAsJsonObject would yield null and the next call in the chain
		// would throw.
		if (user.has("/admin")) {
			user.getAsJsonObject("/admin").getAsJsonArray("RDBConnection")
					.forEach(e -> names.add(e.getAsJsonObject().get("name").getAsString()));
		}
		return names;
	}

	@Test
	void connectionEntriesAndTypes() throws Exception {
		// Walks one entry through create, get, rename, copy, failed renames, test and delete,
		// reading the name list after each change.
		createRdb("api1");
		assertTrue(rdbNames().contains("api1"));
		JsonObject got = host.get("/connections/get?type=RDBConnection&name=api1").data().getAsJsonObject().getAsJsonObject("RDBConnection");
		assertEquals(URL, got.get("url").getAsString());
		// Renaming through update moves the entry, so api1 becomes api2.
		assertEquals(200, host.postJson("/connections/update?type=RDBConnection&name=api1", "{\"RDBConnection\":{\"name\":\"api2\"}}").status());
		// Copy keeps the source, so api2 and api3 both exist afterwards.
		assertEquals(200, host.postJson("/connections/copy", "{\"type\":\"RDBConnection\",\"srcName\":\"api2\",\"destName\":\"api3\",\"ownerType\":\"user\"}").status());
		assertTrue(rdbNames().containsAll(List.of("api2", "api3")) && !rdbNames().contains("api1"));
		// a rename takes neither another connection's name nor a name that create refuses
		assertEquals(2902, host.postJson("/connections/update?type=RDBConnection&name=api2", "{\"RDBConnection\":{\"name\":\"api3\"}}")
				.data().getAsJsonObject().get("code").getAsInt());
		assertEquals(2903, host.postJson("/connections/update?type=RDBConnection&name=api2", "{\"RDBConnection\":{\"name\":\"a/b\"}}")
				.data().getAsJsonObject().get("code").getAsInt());
		// Both refused renames left the entries unchanged.
		assertTrue(rdbNames().containsAll(List.of("api2", "api3")));
		// Testing the connection opens it, and the answer reports the database product as H2.
		assertEquals("H2", host.postJson("/connections/test", "{\"type\":\"RDBConnection\",\"name\":\"api3\"}").data().getAsJsonObject().get("product").getAsString());
		host.postJson("/connections/delete", "{\"type\":\"RDBConnection\",\"name\":\"api2\"}");
		host.postJson("/connections/delete", "{\"type\":\"RDBConnection\",\"name\":\"api3\"}");
		assertTrue(!rdbNames().contains("api3"));
		// Create applies the same 2903 rule to a name containing '/'.
		assertEquals(2903, host.postJson("/connections/create", "{\"RDBConnection\":{\"name\":\"a/b\",\"databasetype\":\"H2\",\"driver\":\"d\",\"url\":\"u\"}}")
				.data().getAsJsonObject().get("code").getAsInt());
		assertTrue(host.get("/connections/types").data().toString().contains("RDBConnection"));
	}

	@Test
	void rdbBrowsingQuerySchemaDocumentAndMetadataProvider() throws Exception {
		createRdb("h2");
		// The metadata answer has a schemas object that includes the supportsInTableDefinitions
		// key.
		assertTrue(host.get("/connections/rdb/h2/metadata").data().getAsJsonObject().getAsJsonObject("schemas").has("supportsInTableDefinitions"));
		assertTrue(host.get("/connections/rdb/h2/tables").data().toString().contains("ITEMS"));
		JsonArray cols = host.get("/connections/rdb/h2/columns?table=ITEMS").data().getAsJsonObject().getAsJsonArray("columns");
		// ID is the first column and is reported as a primary key.
		assertTrue(cols.get(0).getAsJsonObject().get("primaryKey").getAsBoolean());
		// The ? is bound from params as integer 1, so only IDs 2 and 3 match, and rows holds their
		// NAME values b and c in ID order.
		JsonObject q = host.postJson("/connections/rdb/h2/query?header=true", "{\"sql\":\"SELECT NAME FROM ITEMS WHERE ID > ? ORDER BY ID\","
				+ "\"params\":[{\"name\":\"id\",\"type\":\"integer\",\"value\":\"1\"}]}").data().getAsJsonObject();
		assertEquals("[[\"b\"],[\"c\"]]", q.get("rows").toString());

		// The schema document is built asynchronously: the start call answers 202 with a requestId
		// to poll.
		Response started = host.postJson("/connections/h2/schema-document?ownerType=user", "{\"tables\":[{\"tableName\":\"ITEMS\"}],\"path\":\"docs/items.xlsx\"}");
		assertEquals(202, started.status(), started.text());
		String id = started.data().getAsJsonObject().get("requestId").getAsString();
		JsonObject status = null;
		// Polls at most 100 times, 100 ms apart (roughly ten seconds), and leaves the loop once
		// the status is neither queued nor running.
		for (int i = 0; i < 100; i++) {
			status = host.get("/connections/h2/schema-document/" + id + "/status").data().getAsJsonObject();
			if (!status.get("status").getAsString().matches("queued|running")) break;
			Thread.sleep(100);
		}
		// If the job never finished, status still holds the last queued or running value, and the
		// failure message shows it.
		assertEquals("completed", status.get("status").getAsString(), status.toString());
		// The document path is resolved under the user's home. The first sheet's seventh row
		// (index 6) must hold ID in its second cell.
		try (Workbook wb = WorkbookFactory.create(TestHost.userHome().resolve("docs/items.xlsx").toFile())) {
			assertEquals("ID", wb.getSheetAt(0).getRow(6).getCell(1).getStringCellValue());
		}

		JsonObject tables = host.postJson("/connections/h2/tables", "{\"connectionType\":\"RDBConnection\",\"ownerType\":\"user\",\"parameters\":{}}").data().getAsJsonObject();
		assertTrue(tables.toString().contains("\"name\":\"ITEMS\""), tables.toString());
		// Fields take a schema-qualified tableId, here PUBLIC.ITEMS.
		JsonObject fields = host.postJson("/connections/h2/fields", "{\"connectionType\":\"RDBConnection\",\"ownerType\":\"user\",\"tableId\":\"PUBLIC.ITEMS\",\"parameters\":{}}").data().getAsJsonObject();
		assertTrue(fields.toString().contains("\"name\":\"NAME\""), fields.toString());

		// the system's internal connection is hidden unless the licence is above Standard
		ConnectionManager system = DefaultConnectionManagerProvider.getInstance().getSystemConnectionManager();
		// Registers a system-owned entry pointing at the same H2 database, so the
		// hidden-connection rule is checked against a connection that could otherwise answer.
		RDBConnectionEntry internal = new RDBConnectionEntry("fenratra_internal");
		internal.setValue("url", URL);
		internal.setValue("username", "sa");
		internal.setValue("password", "");
		system.setConnectionEntry(internal);
		String body = "{\"connectionType\":\"RDBConnection\",\"ownerType\":\"system\",\"tableId\":\"PUBLIC.ITEMS\",\"parameters\":{}}";
		try {
			// Under the default test licence, both tables and fields answer 4004.
			assertEquals(4004, host.postJson("/connections/fenratra_internal/tables", body).data().getAsJsonObject().get("code").getAsInt());
			assertEquals(4004, host.postJson("/connections/fenratra_internal/fields", body).data().getAsJsonObject().get("code").getAsInt());
			// After grantAll, the same fields request returns the table's columns.
			TestLicense.grantAll();
			assertTrue(host.postJson("/connections/fenratra_internal/fields", body).data().toString().contains("\"name\":\"NAME\""));
		} finally {
			// Runs even when an assertion fails, so later tests see neither the raised licence nor
			// the system entry.
			TestLicense.restore();
			system.removeConnectionEntry("RDBConnection", "fenratra_internal");
		}
	}

	@Test
	void oauthUrlAndCodeExchangeAtALocalTokenEndpoint() throws Exception {
		// Records every body the token endpoint receives, so the test can check both what was sent
		// and how many exchanges took place.
		List<String> seen = new ArrayList<>();
		// Port 0 lets the OS pick a free port, which getAddress().getPort() reads back to build
		// the token URL.
		HttpServer token = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every request with the same JSON bearer token, including a refresh token and a
		// 3600-second expiry.
		token.createContext("/token", ex -> {
			seen.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "{\"access_token\":\"at-1\",\"token_type\":\"Bearer\",\"refresh_token\":\"rt-1\",\"expires_in\":3600}".getBytes();
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		token.start();
		try {
			host.postJson("/connections/delete", "{\"type\":\"HTTPConnection\",\"name\":\"oa\"}");
			// The url and authorization URL on port 1 are only used as text. The token URL is the
			// one the server actually calls.
			Response c = host.postJson("/connections/create", "{\"HTTPConnection\":{\"name\":\"oa\",\"url\":\"http://127.0.0.1:1/\","
					+ "\"oauth_authorization_url\":\"http://127.0.0.1:1/auth\",\"oauth_token_url\":\"http://127.0.0.1:" + token.getAddress().getPort()
					+ "/token\",\"oauth_client_id\":\"cid\",\"oauth_client_secret\":\"sec\",\"oauth_scope\":\"read write\"}}");
			assertEquals(200, c.status(), c.text());
			String url = host.get("/connections/oauth/auth?type=HTTPConnection&name=oa&ownerType=user").data().getAsJsonObject()
					.get("authorizationCodeRequestUrl").getAsString();
			// The scope's space is percent-encoded as %20 in the authorisation URL.
			assertTrue(url.startsWith("http://127.0.0.1:1/auth?") && url.contains("client_id=cid") && url.contains("scope=read%20write"), url);
			String state = null;
			// Extracts and decodes the state value from the raw query so it can be sent back,
			// re-encoded, on the callback.
			for (String kv : URI.create(url).getRawQuery().split("&")) {
				if (kv.startsWith("state=")) state = URLDecoder.decode(kv.substring(6), StandardCharsets.UTF_8);
			}
			// A callback carrying the matching state makes the server exchange code-9 at the local
			// token endpoint.
			Response cb = host.get("/connections/oauth/callback?code=code-9&state=" + enc(state));
			assertEquals(200, cb.status(), cb.text());
			// The form body sent to the token endpoint carries the authorisation code and the
			// client secret.
			assertTrue(seen.get(0).contains("code=code-9") && seen.get(0).contains("client_secret=sec"), seen.toString());
			// The credential obtained is stored under the user's _oauth folder, by connection type
			// and name.
			assertTrue(Files.isRegularFile(TestHost.userHome().resolve("_oauth/HTTPConnection/oa/StoredCredential")));
			// Reusing the same state is refused with 400, and no second exchange reaches the token
			// server.
			assertEquals(400, host.get("/connections/oauth/callback?code=code-10&state=" + enc(state)).status());
			assertEquals(1, seen.size());
		} finally {
			// Stops the token server immediately, whether or not the assertions passed.
			token.stop(0);
		}
	}

	@Test
	void logSettingsAndSystemLogSearch() throws Exception {
		assertTrue(host.get("/log-settings").data().toString().contains("com.fenratra.flow"));
		// System logs are read from var/log/system under the installation home, in files named
		// system.log followed by the date.
		Path dir = TestHost.home().resolve("var/log/system");
		Files.createDirectories(dir);
		// Six entries plus a trailing empty string, so the file ends with a newline. Rows are
		// numbered from 1 in line order.
		Files.writeString(dir.resolve("system.log.2026-12-16"), String.join("\n",
				"2026-12-16T09:00:00.000 INFO [main] a.B - start",
				"2026-12-16T09:00:01.000 DEBUG [main] a.B - flow noise",
				"2026-12-16T09:00:02.000 ERROR [main] a.B - Flow failed one",
				"2026-12-16T09:00:03.000 WARN [main] a.B - flow slow",
				"2026-12-16T09:10:00.000 ERROR [main] a.B - flow failed two",
				"2026-12-16T10:00:00.000 ERROR [main] a.B - flow failed late", ""));
		// The filters are WARN or above, keyword flow, 09:00 to 09:30, two rows a page, ascending.
		// Row 1 lacks the keyword, row 2 is DEBUG, and row 6 is at 10:00, so rows 3, 4 and 5
		// remain. Row 3 still matches with "Flow" capitalised. That gives two pages.
		String q = "/logs/system?type=system&date=2026-12-16&level=WARN&keyword=flow&startTime=09:00&endTime=09:30&pageSize=2&order=asc&pageNumber=";
		JsonObject p1 = host.get(q + "1").data().getAsJsonObject();
		assertEquals(2, p1.get("maxPageNumber").getAsInt());
		assertEquals(3, p1.getAsJsonArray("log").get(0).getAsJsonObject().get("row").getAsInt());
		JsonArray p2 = host.get(q + "2").data().getAsJsonObject().getAsJsonArray("log");
		assertEquals(1, p2.size());
		// The second page holds only the third match, row 5.
		assertEquals(5, p2.get(0).getAsJsonObject().get("row").getAsInt());
		assertTrue(host.get("/logs/system/past-logs?type=system").data().toString().contains("2026-12-16"));
		assertTrue(host.get("/logs/system/tree").data().toString().contains("system.log"));
		// Without filters, all six lines are paged four to a page, which gives two pages with a
		// full first page.
		JsonObject entries = host.postJson("/logs/system/entries", "{\"type\":\"system\",\"date\":\"2026-12-16\",\"pageSize\":4,\"countPage\":true,\"ascending\":true}").data().getAsJsonObject();
		assertEquals(2, entries.get("pageCount").getAsInt());
		assertEquals(4, entries.getAsJsonArray("entries").size());
	}

	@Test
	void excelGeometryTemplateApplyAndRead() throws Exception {
		// Builds a template workbook with one sheet, Order, holding Title in A1.
		Path xlsx = Files.createTempFile("template", ".xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx.toFile())) {
			wb.createSheet("Order").createRow(0).createCell(0).setCellValue("Title");
			wb.write(out);
		}
		// Backslashes become slashes so a Windows path can sit inside a JSON string without
		// escaping.
		String path = xlsx.toString().replace("\\", "/");
		JsonObject geo = host.postJson("/geometry", "{\"path\":\"" + path + "\"}").data().getAsJsonObject();
		assertEquals("Order", geo.get("sheet").getAsString());
		assertTrue(host.get("/geometry/sheets?path=" + enc(path)).data().toString().contains("Order"));
		// Encrypts the same workbook with agile encryption and password pw, so geometry can be
		// checked on a password-protected file.
		Path locked = Files.createTempFile("locked", ".xlsx");
		try (POIFSFileSystem fs = new POIFSFileSystem(); FileOutputStream out = new FileOutputStream(locked.toFile())) {
			Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			encryptor.confirmPassword("pw");
			// The data stream is closed before writeFilesystem so that the encrypted content is
			// complete when the container is written.
			try (OutputStream data = encryptor.getDataStream(fs)) {
				data.write(Files.readAllBytes(xlsx));
			}
			fs.writeFilesystem(out);
		}
		String lockedBody = "{\"path\":\"" + locked.toString().replace("\\", "/") + "\",\"password\":\"";
		assertEquals("Order", host.postJson("/geometry", lockedBody + "pw\"}").data().getAsJsonObject().get("sheet").getAsString());
		// A wrong password gives code 2251.
		assertEquals(2251, host.postJson("/geometry", lockedBody + "no\"}").data().getAsJsonObject().get("code").getAsInt());

		// The template names B1 as a single cell, plus an items record block starting at A3 with
		// name in column A and qty in column B.
		String vt = "{\"sheet\":\"Order\",\"cells\":[\"B1\"],\"records\":{\"items\":{\"start\":\"A3\",\"fields\":{\"name\":\"A\",\"qty\":\"B\"}}}}";
		Response applied = host.postJson("/excel-builder/apply", "{\"path\":\"" + path + "\",\"viewtemplate\":" + vt
				+ ",\"cells\":{\"B1\":\"April\"},\"records\":{\"items\":[{\"name\":\"pen\",\"qty\":2},{\"name\":\"ink\",\"qty\":5}]}}");
		assertEquals(200, applied.status(), applied.text());
		// Records fill downward from row 3, so the second item, ink with qty 5, lands in row index
		// 3 (the fourth row).
		try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(applied.body()))) {
			assertEquals("ink", wb.getSheet("Order").getRow(3).getCell(0).getStringCellValue());
			assertEquals(5.0, wb.getSheet("Order").getRow(3).getCell(1).getNumericCellValue());
		}
		// Read takes a file path, so the filled bytes are written to a temporary file first.
		// Reading with the same template must give back B1 and both records.
		Path filled = Files.write(Files.createTempFile("filled", ".xlsx"), applied.body());
		JsonObject read = host.postJson("/excel-builder/read", "{\"path\":\"" + filled.toString().replace("\\", "/") + "\",\"viewtemplate\":" + vt + "}").data().getAsJsonObject();
		assertEquals("April", read.getAsJsonObject("cells").get("B1").getAsString());
		assertEquals(2, read.getAsJsonObject("records").getAsJsonArray("items").size());
	}
}
