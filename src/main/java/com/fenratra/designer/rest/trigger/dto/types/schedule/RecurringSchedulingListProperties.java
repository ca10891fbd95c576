package com.fenratra.designer.rest.trigger.dto.types.schedule;

import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;

/**
 * List properties of a recurring schedule trigger.
 */
public record RecurringSchedulingListProperties(String type, String nextExecuteDateTime, String scheduleId, String startDateTime,
    String endDateTime, RecurrenceRule recurrence) implements TriggerListProperties {
}
