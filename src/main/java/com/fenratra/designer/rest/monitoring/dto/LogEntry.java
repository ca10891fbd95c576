package com.fenratra.designer.rest.monitoring.dto;

/**
 * A single log entry used by the log search result.
 */
public record LogEntry(
        long row,
        String dateTime,
        String level,
        String category,
        String thread,
        String message
) {}
