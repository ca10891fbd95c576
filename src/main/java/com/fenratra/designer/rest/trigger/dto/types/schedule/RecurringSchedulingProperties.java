package com.fenratra.designer.rest.trigger.dto.types.schedule;

import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.RestartPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.TriggerParameter;
import java.util.List;

/**
 * Properties of an interval, daily, weekly or monthly schedule trigger.
 */
public record RecurringSchedulingProperties(String type, String scheduleId, String startDateTime, String endDateTime,
    RecurrenceRule recurrence, HolidayPolicy holidayPolicy, RestartPolicy restartPolicy,
    List<TriggerParameter> parameters) implements TriggerProperties {
}
