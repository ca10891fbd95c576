package com.fenratra.designer.rest.trigger.dto;

/**
 * Whether the HTTPS accepter runs.
 */
public record HttpsSupported(boolean supported) {
}
