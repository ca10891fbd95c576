package com.fenratra.designer.rest.vc.dto;

import java.util.List;

/**
 * Response payload for branch merge operations.
 * 
 * <p>
 * Contains information about the merge operation result, including
 * the current branch, revision, message code and affected files.
 * 
 * @see BranchMergeRequest
 */
public record BranchMergeResponse(
    String branch,
    String revision,
    Integer messageCode,
    List<FileDetail> files) {
}
