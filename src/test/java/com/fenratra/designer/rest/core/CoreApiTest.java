/*
 * Checks sign-in, sign-out and session enforcement, plus a few read-only endpoints, through the
 * shared TestHost. For requests sent through host.get, /users/home reports the user admin, while
 * sendWith sends an explicit token or none at all. login returns the session id on status 200 and
 * otherwise a string with the status and body, so a failed comparison shows the server's answer.
 */
package com.fenratra.designer.rest.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.fenratra.designer.rest.support.TestHost;
import com.fenratra.designer.rest.support.TestHost.Response;

@Tag("http")
class CoreApiTest {

	private final TestHost host = TestHost.get();

	private static String login(String user, String password) {
		Response r = TestHost.get().postJson("/login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
		return r.status() == 200 ? r.data().getAsJsonObject().get("sessionId").getAsString() : "status " + r.status() + " " + r.text();
	}

	@Test
	void signInAnswersATokenAndAWrongPasswordIs2401() {
		// A successful sign-in is checked by the token's length of 32 characters.
		assertEquals(32, login("guest", "guest").length());
		Response wrong = host.postJson("/login", "{\"username\":\"guest\",\"password\":\"nope\"}");
		assertEquals(400, wrong.status());
		assertEquals(2401, wrong.data().getAsJsonObject().get("code").getAsInt());
		// On failure, the top-level JSON carries status "failure" alongside the data holding the
		// code.
		assertEquals("failure", wrong.json().get("status").getAsString());
	}

	@Test
	void signOutEndsTheSessionAndACallWithoutTokenIs3001() {
		String token = login("guest", "guest");
		// The token is valid before logout.
		assertEquals(200, host.sendWith(token, "GET", "/users/home", null, null).status());
		Response out = host.sendWith(token, "POST", "/logout", null, null);
		// Logout answers with the id of the session it ended.
		assertEquals(token, out.data().getAsJsonObject().get("sessionId").getAsString());
		// The ended token, sent as a sessionId query parameter, is refused with 403 and code 3001.
		Response after = host.sendWith(null, "GET", "/users/home?sessionId=" + token, null, null);
		assertEquals(403, after.status());
		assertEquals(3001, after.data().getAsJsonObject().get("code").getAsInt());
		assertEquals(403, host.sendWith(null, "GET", "/server/info", null, null).status());
	}

	@Test
	void homeInfoFeaturesAndCalendars() throws Exception {
		JsonObject home = host.get("/users/home").data().getAsJsonObject().getAsJsonObject("home");
		assertEquals("admin", home.get("user").getAsString());
		assertTrue(Files.isDirectory(TestHost.userHome()));

		JsonObject info = host.get("/server/info").data().getAsJsonObject();
		assertFalse(info.getAsJsonObject("java").get("version").getAsString().isEmpty());
		// The installation directory is reported with forward slashes, so the expected path is
		// converted in the same way.
		assertEquals(TestHost.home().toString().replace('\\', '/'),
				info.getAsJsonObject("location").get("installationDirectory").getAsString());

		JsonObject features = host.get("/features").data().getAsJsonObject();
		// Under the test setup, every reported feature flag is false, and a failure names the key.
		features.entrySet().forEach(e -> assertFalse(e.getValue().getAsBoolean(), e.getKey()));

		assertEquals("[\"default\"]", host.get("/calendars").data().getAsJsonObject().get("calendars").toString());
	}

	@Test
	void unknownPathIs404AndOtherMethodIs405() {
		Response unknown = host.get("/no/such/path");
		assertEquals(404, unknown.status());
		assertEquals(4001, unknown.data().getAsJsonObject().get("code").getAsInt());
		// /login is only registered for POST, so a GET gives 405 with code 6000 rather than 404.
		Response wrongMethod = host.get("/login");
		assertEquals(405, wrongMethod.status());
		assertEquals(6000, wrongMethod.data().getAsJsonObject().get("code").getAsInt());
	}
}
