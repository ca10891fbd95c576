package com.fenratra.designer.rest.vc.dto;

import java.util.List;

/**
 * Response payload for file operations.
 * <p>
 * Contains file details and version control status information.
 */
public record VcFilesResponse(
    String branch,
    String revision,
    Integer messageCode,
    Boolean succeed,
    List<FileDetail> files) {
}
