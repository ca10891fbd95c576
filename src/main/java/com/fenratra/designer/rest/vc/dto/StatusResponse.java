package com.fenratra.designer.rest.vc.dto;

/**
 * Response payload containing version control status information.
 * <p>
 * Returns the branch, revision, and version control details for the requested
 * file.
 */
public record StatusResponse(
    String branch,
    String revision,
    FileDetail file) {
}
