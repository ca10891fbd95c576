package com.fenratra.designer.rest.trigger.dto;

/**
 * Default create request read from the JSON body.
 */
public record DefaultTriggerCreateRequest(String type, String name, String mode, String project, String flow,
    String description, String executionUser, String executionUserPassword, boolean enabled,
    TriggerProperties properties) implements TriggerCreateRequest {
}
