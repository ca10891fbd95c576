package com.fenratra.designer.rest.trigger.dto;

/**
 * Request to update a trigger; the path type picks the validator and mapper.
 */
public interface TriggerUpdateRequest extends TriggerRequest {
}
