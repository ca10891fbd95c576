/*
 * Checks rules shared by the REST layer: error codes map to HTTP statuses and filled-in messages,
 * JSON field names drop a leading underscore, request logs mask secret values, and the date and
 * time helpers parse strictly and pad times to milliseconds.
 */
package com.fenratra.designer.rest.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestLogBuilder;
import com.fenratra.designer.rest.common.json.GsonProvider;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.user.dto.UserHomeDirectoryResponse;

class CommonRulesTest {

	@BeforeAll
	static void english() {
		// English is set before any test runs so the expected message text matches; GsonProvider
		// must be initialized before getInstance is called in the JSON test.
		Locale.setDefault(Locale.ENGLISH);
		GsonProvider.initialize(List.of());
	}

	@Test
	void errorCodesGiveTheirHttpStatusAndFilledMessage() {
		RestException missing = new RestException(2002, "username");
		assertEquals(400, missing.getStatus());
		// Code 2002 inserts its argument, here the parameter name, into the message.
		assertEquals("The value of parameter username is not set.", missing.getMessage());
		assertEquals(403, new RestException(3001).getStatus());
		assertEquals(500, new RestException(5101).getStatus());
		assertEquals(503, new RestException(9001).getStatus());
	}

	@Test
	void fieldsLoseTheirLeadingUnderscoreInJson() {
		UserHomeDirectoryResponse home = new UserHomeDirectoryResponse();
		home.setUser("admin");
		home.setHomeDirectory("/h");
		// All whitespace is stripped so the check holds whether or not Gson pretty-prints.
		assertEquals("{\"user\":\"admin\",\"homeDirectory\":\"/h\"}", GsonProvider.getInstance().toJson(home).replaceAll("\\s", ""));
	}

	@Test
	void requestLogMasksPasswordsPassphrasesAndSecrets() {
		// Secrets are placed in the JSON body, one nested, and in the parameters, and every one
		// contains "hidden", so a single contains check covers all four while the harmless b=2
		// must remain.
		String log = RequestLogBuilder.buildApiLogMessage("u", "h", "m", "/p",
				"{\"oauthClientSecret\":\"hidden1\",\"entry\":{\"keyFilePassphrase\":\"hidden2\"}}",
				Map.of("keyFilePassphrase", "hidden3", "password", "hidden4", "b", "2"));
		assertFalse(log.contains("hidden"), log);
		assertTrue(log.contains("b=2"), log);
	}

	@Test
	void datesAndTimesParseStrictlyAndPadToMilliseconds() {
		assertTrue(DateTimeUtils.isLegalDate("2026-02-28"));
		assertFalse(DateTimeUtils.isLegalDate("2026-02-30"));
		// A date without a time part does not parse and gives null.
		assertNull(DateTimeUtils.parseToDate("2026-12-17"));
		assertEquals("2026-12-17 09:30:00", DateTimeUtils.formatDateTime(DateTimeUtils.parseToDate("2026-12-17 09:30:00")));
		assertEquals(LocalTime.of(9, 5, 7), DateTimeUtils.parseToLocalTime(DateTimeUtils.formatLocalTime(LocalTime.of(9, 5, 7))));
		// Hour 25 is out of range, so parsing gives null instead of rolling over.
		assertNull(DateTimeUtils.parseToLocalTime("25:00"));
		// "10:15" pads to the first millisecond of the minute as a start time and to the last,
		// "10:15:59.999", as an end time.
		assertEquals("10:15:00.000", DateTimeUtils.normalizeStartTime("10:15"));
		assertEquals("10:15:59.999", DateTimeUtils.normalizeEndTime("10:15"));
	}
}
