package com.fenratra.designer.rest.monitoring.dto;

import java.util.List;

/**
 * Pagination metadata for a log entries result.
 */
public record LogPageInfo(List<LogPageMarker> pages) {
}
