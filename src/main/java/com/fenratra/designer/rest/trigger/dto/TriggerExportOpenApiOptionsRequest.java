package com.fenratra.designer.rest.trigger.dto;

import java.util.List;

/**
 * Names of URL triggers to get OpenAPI options for.
 */
public record TriggerExportOpenApiOptionsRequest(List<String> urlTriggers) {
}
