/*
 * Converts a monthly recurrence between the engine's ScheduleRepeat, whose BitSet iterator marks
 * the chosen days, and MonthlyRecurrence, which holds a time of day and a list of day numbers.
 * RecurringScheduleTriggerMapper calls createRule when reading a trigger and createScheduleRepeat
 * when writing one.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.MonthlyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleRepeat;
import com.infoteria.fenratra.util.DateTimeUtil;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class MonthlyTriggerMapper extends RecurringScheduleTriggerMapper {

	public MonthlyTriggerMapper(SchedulerClient schedulerClient) {
		super(schedulerClient);
	}

	@Override
	protected TriggerType getTriggerType() {
		return TriggerType.MONTHLY;
	}

	@Override
	protected RecurrenceRule createRule(ScheduleInfo info) throws RestException {
		ScheduleRepeat repeat = info.getRepeat();
		BitSet bitSet = repeat.getIterator();
		List<Integer> dateArray = new ArrayList<>();
		// Bit 0 is checked on its own and reported as day 0 ahead of dates 1-31, so the list is
		// always ascending. For example, bits 0 and 15 set give [0, 15], and bits 3 and 20 give
		// [3, 20].
		if (bitSet.get(0)) {
			dateArray.add(0);
		}
		for (int i = 1; i <= 31; i++) { // dates 1-31
			if (bitSet.get(i)) {
				dateArray.add(i);
			}
		}
		return new MonthlyRecurrence(DateTimeUtil.formatLocalTime(repeat.getKickTime()), dateArray);
	}

	@Override
	protected ScheduleRepeat createScheduleRepeat(RecurrenceRule rule) throws RestException {
		// The kick time is parsed from the DTO's time-of-day string and becomes the execute time
		// of a MONTHLY iterator.
		MonthlyRecurrence monthlyRecurrence = ValidationUtils.checkAndCast(rule, MonthlyRecurrence.class,
				5000);
		LocalTime executeTime = DateTimeUtils.parseToLocalTime(monthlyRecurrence.timeOfDay());
		ScheduleRepeat scheduleRepeat = new ScheduleRepeat(ScheduleRepeat.IteratorType.MONTHLY, executeTime);
		// Each listed day goes to setMonthly unchanged; this method does no range or duplicate
		// check of its own.
		for (int date : monthlyRecurrence.daysOfMonth()) {
			scheduleRepeat.setMonthly(date);
		}
		return scheduleRepeat;
	}

}
