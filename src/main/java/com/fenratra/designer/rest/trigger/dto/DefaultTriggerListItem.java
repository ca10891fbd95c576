package com.fenratra.designer.rest.trigger.dto;

/**
 * Summary view of a trigger in a list.
 */
public record DefaultTriggerListItem(String type, String name, String mode, String project, String flow,
    String executionUser, boolean enabled, String lastExecuted,
    TriggerListProperties properties) implements TriggerListItem {
}
