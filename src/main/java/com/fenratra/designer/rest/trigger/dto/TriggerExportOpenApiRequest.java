package com.fenratra.designer.rest.trigger.dto;

import java.util.List;

/**
 * URL triggers and settings for an OpenAPI document.
 */
public record TriggerExportOpenApiRequest(List<TriggerExportOpenApiUrlTrigger> urlTriggers, String title, String version,
    String description, String serverUrl, String oasVersion, boolean asYaml) {
}
