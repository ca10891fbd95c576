package com.fenratra.designer.rest.trigger.dto;

/**
 * Type-specific properties of a trigger in a list.
 */
public interface TriggerListProperties {
  String type();
}
