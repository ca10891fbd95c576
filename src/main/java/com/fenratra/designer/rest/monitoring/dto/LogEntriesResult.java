/*
 * One page of entries with markers; currentPage counts from 1, or is 0 without page info.
 */
package com.fenratra.designer.rest.monitoring.dto;

import java.util.List;

public record LogEntriesResult(
        List<LogEntry> entries,
        LogPageInfo pageInfo,
        int currentPage,
        int pageCount,
        int pageSize
) {}
