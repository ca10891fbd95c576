package com.fenratra.designer.rest.trigger.dto.types.queue;

import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;

/**
 * List properties of a queue trigger.
 */
public record QueueTriggerListProperties(String type, String connectionName, Long intervalSeconds) implements TriggerListProperties {
}
