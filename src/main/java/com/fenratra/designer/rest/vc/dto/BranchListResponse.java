package com.fenratra.designer.rest.vc.dto;

import java.util.List;

/**
 * Response payload for branch list operations.
 * <p>
 * Returns the list of branches in the repository and the current branch name.
 */
public record BranchListResponse(
    String currentBranch,
    List<String> branches) {
}
