/*
 * Start of one page: its first line number and date text.
 */
package com.fenratra.designer.rest.monitoring.dto;

public record LogPageMarker(
        long lineNumber,
        String dateStr
) {}
