/*
 * Checks the version control endpoints over HTTP on the test host, asserting both the HTTP status
 * and the code inside the response data.
 */
package com.fenratra.designer.rest.vc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.support.TestHost;
import com.fenratra.designer.rest.support.TestHost.Response;

/** The /vc jobs through the started program: the licence stand-in refuses, so the gated jobs answer 3000. */
@Tag("http")
class VcApiTest {

	private final TestHost host = TestHost.get();

	/**
	 * Reads the numeric code from the data object of a refused request.
	 */
	private static int code(Response r) {
		return r.data().getAsJsonObject().get("code").getAsInt();
	}

	@Test
	void userIsNotActivatedAndGatedJobsAreRefused() {
		// The user endpoint answers with data holding isActivated false instead of a refusal.
		assertFalse(host.get("/vc/user").data().getAsJsonObject().get("isActivated").getAsBoolean());
		Response status = host.get("/vc/status?filePath=flows");
		assertEquals(403, status.status());
		assertEquals(3000, code(status));
		Response init = host.postJson("/vc/init", "{}");
		assertEquals(403, init.status(), "POST /vc/init is routed");
		assertEquals(3000, code(init));
		assertEquals(3000, code(host.get("/vc/branches")), "a missing mode is no parameter error");
	}
}
