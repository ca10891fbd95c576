package com.fenratra.designer.rest.trigger.dto;

/**
 * OpenAPI export options of one URL trigger.
 */
public record TriggerExportOpenApiOption(String name, String defaultMethod, boolean getEnabled, boolean postEnabled,
    boolean putEnabled, boolean deleteEnabled) {
}
