package com.fenratra.designer.rest.trigger.dto.types.schedule;

import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;

/**
 * List properties of a one-time schedule trigger.
 */
public record OneTimeSchedulingListProperties(String type, String nextExecuteDateTime, String executeAtDateTime) implements TriggerListProperties {
}
