package com.fenratra.designer.rest.trigger.dto;

/**
 * Default update request read from the JSON body.
 */
public record DefaultTriggerUpdateRequest(String name, String mode, String project, String flow,
    String description, String executionUser, String executionUserPassword,
    TriggerProperties properties) implements TriggerUpdateRequest {
}
