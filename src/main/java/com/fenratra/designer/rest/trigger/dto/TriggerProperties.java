package com.fenratra.designer.rest.trigger.dto;

/**
 * Type-specific properties of a trigger; {@code type} picks the record when read.
 */
public interface TriggerProperties {
  String type();
}
