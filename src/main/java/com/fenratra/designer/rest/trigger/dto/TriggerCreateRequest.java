package com.fenratra.designer.rest.trigger.dto;

/**
 * Request to create a trigger; the top-level type picks the validator and mapper.
 */
public interface TriggerCreateRequest extends TriggerRequest {
  String type();
  boolean enabled();
}
