package com.fenratra.designer.rest.vc.dto;

import java.util.List;

/**
 * Response payload for log operations.
 * <p>
 * Contains a list of commit log entries.
 * 
 * @see LogEntryDetail
 */
public record LogResponse(
    String branch,
    String revision,
    List<LogEntryDetail> logs) {
}
