/*
 * Handles weekly recurrence on top of the recurring schedule mapper. It converts between a WEEKLY
 * ScheduleRepeat, which holds a kick time and a bit set indexed by calendar day values, and a
 * WeeklyRecurrence, which holds a time-of-day string and a list of day names.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.DayOfWeek;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.dto.types.schedule.WeeklyRecurrence;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleRepeat;
import com.infoteria.fenratra.util.DateTimeUtil;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class WeeklyTriggerMapper extends RecurringScheduleTriggerMapper {

    public WeeklyTriggerMapper(SchedulerClient schedulerClient) {
        super(schedulerClient);
    }

    @Override
    protected TriggerType getTriggerType() {
        return TriggerType.WEEKLY;
    }

    @Override
    protected RecurrenceRule createRule(ScheduleInfo info) throws RestException {
        ScheduleRepeat repeat = info.getRepeat();
        BitSet bitSet = repeat.getIterator();
        List<String> daysOfWeek = new ArrayList<>();

        // Days are emitted in DayOfWeek.values() order, not in the order they were originally
        // given. Each day's calendar value is its bit index.
        for (DayOfWeek dayOfWeek : DayOfWeek.values()) {
            if (bitSet.get(dayOfWeek.getCalendarValue())) {
                daysOfWeek.add(dayOfWeek.getStringValue());
            }
        }

        // The time is formatted with the engine's DateTimeUtil. createScheduleRepeat parses it
        // with the designer's DateTimeUtils.
        return new WeeklyRecurrence(
                DateTimeUtil.formatLocalTime(repeat.getKickTime()),
                daysOfWeek
        );
    }

    @Override
    protected ScheduleRepeat createScheduleRepeat(RecurrenceRule rule) throws RestException {
        WeeklyRecurrence weeklyRecurrence = ValidationUtils.checkAndCast(rule, WeeklyRecurrence.class, 5000);

        LocalTime executeTime = DateTimeUtils.parseToLocalTime(weeklyRecurrence.timeOfDay());
        ScheduleRepeat scheduleRepeat = new ScheduleRepeat(ScheduleRepeat.IteratorType.WEEKLY, executeTime);

        // Each named day sets its calendar bit. A day listed twice sets the same bit twice and
        // adds nothing. How an unrecognised name is handled depends on DayOfWeek.fromString.
        for (String dayOfWeek : weeklyRecurrence.daysOfWeek()) {
            scheduleRepeat.setWeekly(DayOfWeek.fromString(dayOfWeek).getCalendarValue());
        }

        return scheduleRepeat;
    }
}
