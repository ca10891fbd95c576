package com.fenratra.designer.rest.monitoring.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.monitoring.dto.LogEntry;
import com.fenratra.designer.rest.monitoring.dto.LogSearchRequest;
import com.fenratra.designer.rest.monitoring.dto.LogSearchResult;
import com.infoteria.fenratra.log.Logger;

/** Log search: level, keyword (and/or) and time filters, paging both ways, line numbers, stack trace lines. */
class SearchServiceTest {

	@TempDir
	Path dir;

	private File log() throws Exception {
		return Files.writeString(dir.resolve("system.log"), String.join("\n",
				"2026-12-17T09:00:00.000 INFO [main] a.B - start",
				"2026-12-17T09:00:01.000 DEBUG [main] a.B - flow debug noise",
				"2026-12-17T09:00:02.000 ERROR [main] a.B - Flow failed one",
				"java.lang.IllegalStateException: boom",
				"\tat x.Y.z(Y.java:1)",
				"2026-12-17T09:00:03.000 WARN [w-1] a.C - flow slow",
				"2026-12-17T09:10:00.000 ERROR [main] a.B - FLOW failed two",
				"2026-12-17T10:00:00.000 ERROR [main] a.B - flow failed late", "")).toFile();
	}

	private LogSearchResult search(String level, String keyword, boolean and, int page, String order) throws Exception {
		// The 2 is the page size, which is why three matches fill two pages.
		LogSearchRequest req = new LogSearchRequest("system", "2026-12-17", LocalDateTime.parse("2026-12-17T09:00:00"),
				LocalDateTime.parse("2026-12-17T09:30:00"), level, keyword, and, 2, page, order, false, log());
		return new SearchService(new Logger("test")).search(req);
	}

	private static List<Long> rows(LogSearchResult r) {
		return r.log().stream().map(LogEntry::row).toList();
	}

	@Test
	void pagesKeepTheTimeRangeInBothOrders() throws Exception {
		LogSearchResult first = search("WARN", "flow", true, 1, "asc");
		assertEquals(2, first.maxPageNumber());
		assertEquals(List.of(3L, 6L), rows(first));
		// The message of entry 3 includes its stack trace line "boom".
		assertTrue(first.log().get(0).message().contains("boom"));
		// the second page starts at line 7; line 8 is past the end time
		assertEquals(List.of(7L), rows(search("WARN", "flow", true, 2, "asc")));

		// Descending order starts from the latest line in range, so 7 and then 6, leaving 3 for
		// page 2.
		assertEquals(List.of(7L, 6L), rows(search("WARN", "flow", true, 1, "desc")));
		assertEquals(List.of(3L), rows(search("WARN", "flow", true, 2, "desc")));
		// Page 3 is past the last page and gives 4010.
		assertEquals(4010, assertThrows(RestException.class, () -> search("WARN", "flow", true, 3, "asc")).getCode());
	}

	@Test
	void keywordsAndOrAndLevels() throws Exception {
		assertEquals(List.of(6L, 7L), rows(search("WARN", "slow two", false, 1, "asc")));
		assertEquals(List.of(3L), rows(search("WARN", "failed one", true, 1, "asc")));
		// A null keyword keeps every ERROR line in range: 3 and 7, but not 8.
		assertEquals(List.of(3L, 7L), rows(search("ERROR", null, true, 1, "asc")));
		assertEquals(List.of(2L, 3L), rows(search("DEBUG", "flow", true, 1, "asc")));
	}
}
