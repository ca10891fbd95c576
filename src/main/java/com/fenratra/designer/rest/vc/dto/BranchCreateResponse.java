package com.fenratra.designer.rest.vc.dto;

/**
 * Response payload for branch creation operations.
 * <p>
 * Returns branch and revision information after creating or switching to a
 * branch.
 */
public record BranchCreateResponse(
    String branch,
    String revision) {
}
