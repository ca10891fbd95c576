package com.fenratra.designer.rest.trigger.dto;

/**
 * Whether the HTTP accepter runs.
 */
public record HttpSupported(boolean supported) {
}
