/*
 * Converts between an interval schedule's ScheduleRepeat and IntervalRecurrence, which holds the
 * repeat interval in seconds and an optional daily window given by start and end times. createRule
 * formats the engine values, and createScheduleRepeat parses them back, turning blank or zero
 * times into null bounds.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.IntervalRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleRepeat;
import com.infoteria.fenratra.util.StringUtil;

import java.time.LocalTime;

/**
 * Mapper for Interval triggers.
 */
public class IntervalTriggerMapper extends RecurringScheduleTriggerMapper {

    public IntervalTriggerMapper(SchedulerClient schedulerClient) {
        super(schedulerClient);
    }

    @Override
    protected TriggerType getTriggerType() {
        return TriggerType.INTERVAL;
    }

    @Override
    protected RecurrenceRule createRule(ScheduleInfo info) {
        ScheduleRepeat repeat = info.getRepeat();
        return new IntervalRecurrence(
                DateTimeUtils.formatLocalTime(repeat.getValidTimeStart()),
                DateTimeUtils.formatLocalTime(repeat.getValidTimeEnd()),
                repeat.getInterval());
    }

    /**
     * Treats an empty string or the literal "0:0:0" as no bound. For example, "0:0:0" yields null,
     * while any other text goes to DateTimeUtils and may fail there with RestException.
     */
    private LocalTime getLocalTime(String validTimeStr) throws RestException {
        if (!StringUtil.isEmpty(validTimeStr) && !"0:0:0".equals(validTimeStr))
            return DateTimeUtils.parseToLocalTime(validTimeStr);
        else
            return null;
    }

    @Override
    protected ScheduleRepeat createScheduleRepeat(RecurrenceRule rule) throws RestException {
        IntervalRecurrence intervalRecurrence = ValidationUtils.checkAndCast(rule, IntervalRecurrence.class, 5000);
        // intervalSeconds is unboxed directly, so the request must carry it; the seconds-based
        // constructor selects interval repetition.
        ScheduleRepeat scheduleRepeat = new ScheduleRepeat(intervalRecurrence.intervalSeconds().longValue());
        // Build validTime, if exists
        LocalTime validTimeStart = getLocalTime(intervalRecurrence.startTimeOfDay());
        LocalTime validTimeEnd = getLocalTime(intervalRecurrence.endTimeOfDay());
        // Either bound may be null here when the request left it blank or set it to "0:0:0".
        scheduleRepeat.setValidTime(validTimeStart, validTimeEnd);
        return scheduleRepeat;
    }
}
