package com.fenratra.designer.rest.trigger.dto;

/**
 * Whether a context path is configured for the user.
 */
public record HttpContextPathConfigured(boolean configured) {
}
