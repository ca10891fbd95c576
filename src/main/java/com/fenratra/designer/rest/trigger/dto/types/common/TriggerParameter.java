package com.fenratra.designer.rest.trigger.dto.types.common;

/**
 * A flow parameter passed by a schedule trigger.
 */
public record TriggerParameter(String name, String type, String value) {
}
