package com.fenratra.designer.rest.trigger.dto;

import java.util.List;

/**
 * OpenAPI export options of URL triggers.
 */
public record TriggerExportOpenApiOptionsResponse(List<TriggerExportOpenApiOption> options) {
}
