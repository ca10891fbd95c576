package com.fenratra.designer.rest.vc.dto;

/**
 * Response payload for checkout/switch branch operations.
 * <p>
 * Returns branch and revision information after switching to a different
 * branch.
 */
public record CheckoutBranchResponse(
    String branch,
    String revision) {
}
