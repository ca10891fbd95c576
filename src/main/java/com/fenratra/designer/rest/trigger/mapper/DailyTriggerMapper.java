/*
 * Converts between a daily schedule's engine ScheduleRepeat and its REST DailyRecurrence, whose
 * only content is the time of day to run. createRule reads the engine side, and
 * createScheduleRepeat builds it back from a request.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.DailyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleRepeat;
import com.infoteria.fenratra.util.DateTimeUtil;

import java.time.LocalTime;

/**
 * Mapper for Daily triggers.
 */
public class DailyTriggerMapper extends RecurringScheduleTriggerMapper {

    public DailyTriggerMapper(SchedulerClient schedulerClient) {
        super(schedulerClient);
    }

    @Override
    protected TriggerType getTriggerType() {
        return TriggerType.DAILY;
    }

    @Override
    protected RecurrenceRule createRule(ScheduleInfo info) throws RestException {
        // The kick time is formatted with DateTimeUtil, while the reverse path parses with
        // DateTimeUtils.parseToLocalTime, so the two formats must agree for a value to round-trip.
        return new DailyRecurrence(DateTimeUtil.formatLocalTime(info.getRepeat().getKickTime()));
    }

    @Override
    protected ScheduleRepeat createScheduleRepeat(RecurrenceRule rule) throws RestException {
        DailyRecurrence dailyRecurrence = ValidationUtils.checkAndCast(rule, DailyRecurrence.class, 5000);
        LocalTime executeTime = DateTimeUtils.parseToLocalTime(dailyRecurrence.timeOfDay());
        // The LocalTime constructor yields the time-of-day form of ScheduleRepeat, unlike the
        // seconds-based constructor used for intervals.
        return new ScheduleRepeat(executeTime);
    }
}
