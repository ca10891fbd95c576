package com.fenratra.designer.rest.vc.dto;

/**
 * Response payload containing version control user status.
 * <p>
 * Returns whether the VC user is activated.
 */
public record VcUserStatusResponse(
    boolean isActivated) {
}
