package com.fenratra.designer.rest.trigger.dto;

/**
 * A URL trigger and its chosen HTTP method (may be empty).
 */
public record TriggerExportOpenApiUrlTrigger(String name, String method) {
}
