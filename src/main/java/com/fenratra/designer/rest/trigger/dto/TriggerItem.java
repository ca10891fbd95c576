package com.fenratra.designer.rest.trigger.dto;

/**
 * Detailed view of a trigger.
 */
public interface TriggerItem {
}
