package com.fenratra.designer.rest.vc.dto;

/**
 * Response payload for Git repository initialization.
 * <p>
 * Returns branch and revision information after initializing the repository.
 */
public record InitRepositoryResponse(
    String branch,
    String revision) {
}
