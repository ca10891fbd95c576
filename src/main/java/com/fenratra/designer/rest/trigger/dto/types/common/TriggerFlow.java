package com.fenratra.designer.rest.trigger.dto.types.common;

/**
 * A flow of a project.
 */
public record TriggerFlow(String project, String flow) {
}
