package com.fenratra.designer.rest.trigger.dto;

/**
 * Trigger types permitted by the licence.
 */
public record TriggerFeatures(boolean url, boolean ftp, boolean mail, boolean queue, boolean schedule) {
}
