package com.fenratra.designer.rest.trigger.dto;

/**
 * Detailed view of a trigger.
 */
public record DefaultTriggerItem(String type, String name, String mode, String project, String flow,
    String executionUser, String description, boolean enabled, int executeCount, String lastExecuted,
    TriggerProperties properties) implements TriggerItem {
}
