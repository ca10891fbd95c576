package com.fenratra.designer.rest.trigger.dto.types.queue;

import com.fenratra.designer.rest.trigger.dto.PollingTriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;

/**
 * Properties of a queue trigger.
 */
public record QueueTriggerProperties(String type, String connectionName, Long intervalSeconds, String queueName, String selection,
    String messageDeletionPolicy, String deletionTiming, String concurrencyPolicy, HolidayPolicy holidayPolicy) implements PollingTriggerProperties {
}
