package com.fenratra.designer.rest.monitoring.dto;

import java.util.List;

/**
 * Result of a log search query.
 */
public record LogSearchResult(
        int maxPageNumber,
        List<LogEntry> log
) {}
