package com.fenratra.designer.rest.trigger.dto.types.schedule;

import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.RestartPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.TriggerParameter;
import java.util.List;

/**
 * Properties of a one-time schedule trigger.
 */
public record OneTimeSchedulingProperties(String type, String scheduleId, String executeAtDateTime, HolidayPolicy holidayPolicy,
    RestartPolicy restartPolicy, List<TriggerParameter> parameters) implements TriggerProperties {
}
