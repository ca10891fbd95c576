/*
 * Body of the log-entries call, carrying file, paging and direction options; a non-positive page
 * size falls back to 1000.
 */
package com.fenratra.designer.rest.monitoring.dto;

public record LogEntriesRequest(String type, String date, int pageSize, long startLineNumber, boolean countPage,
                                  boolean returnNew, boolean ascending) {
    private static final int DEFAULT_PAGE_SIZE = 1000;

    public LogEntriesRequest {
        if (pageSize <= 0) pageSize = DEFAULT_PAGE_SIZE;
    }
}
