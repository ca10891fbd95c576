/*
 * Maps one-time schedule triggers, engine ScheduleTriggers whose ScheduleInfo holds a start time
 * but no repeat rule, to and from the OneTimeScheduling DTOs. When reading, it builds a list entry
 * and a detail view from the trigger's ScheduleInfo and its scheduler entry. When writing, the
 * base ScheduleTriggerMapper asks createScheduleInfo for the timing, holiday and restart settings
 * and getVariableList for the flow parameters. The two calls are separate, so each one casts the
 * DTO again.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.OneTimeSchedulingListProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.OneTimeSchedulingProperties;
import com.fenratra.designer.rest.trigger.model.TriggerRestartAction;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.ScheduleTrigger;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleStart;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.value.VariableList;

import java.util.Date;

public class OneTimeTriggerMapper extends ScheduleTriggerMapper {

	public OneTimeTriggerMapper(SchedulerClient schedulerClient) {
		super(schedulerClient);
	}

	@Override
	protected TriggerType getTriggerType() {
		return TriggerType.ONE_TIME;
	}

	@Override
	protected TriggerListProperties toScheduleTriggerListProperties(ScheduleTrigger trigger) throws RestException {
		ScheduleInfo info = trigger.getScheduleInfo();
		// The list entry pairs the next run time, looked up by schedule id through the base class,
		// with the configured start time formatted as a date-time string.
		return new OneTimeSchedulingListProperties(getTriggerType().getValue(),
				getNextExecuteTime(trigger.getScheduleId()), DateTimeUtils.formatDateTime(info.getStart().getTime()));
	}

	@Override
	protected TriggerProperties toScheduleTriggerProperties(ScheduleTrigger trigger) throws RestException {
		ScheduleInfo info = trigger.getScheduleInfo();
		// The detail view also carries the schedule id, holiday and restart policies, and the
		// trigger's parameters converted back to DTO form.
		return new OneTimeSchedulingProperties(getTriggerType().getValue(), trigger.getScheduleId(),
				DateTimeUtils.formatDateTime(info.getStart().getTime()), createHolidayPolicy(info),
				createRestartPolicy(info), toParameters(trigger.getParams()));
	}

	@Override
	protected ScheduleInfo createScheduleInfo(TriggerProperties dto, User user) throws RestException {
		OneTimeSchedulingProperties oneTimeSchedulingInfo = ValidationUtils.checkAndCast(dto,
				OneTimeSchedulingProperties.class,
				5000);
		// executeAtDateTime is parsed into a Date that becomes the only start of the schedule. The
		// repeat argument is null, so no recurrence is attached.
		Date startTime = DateTimeUtils.parseToDate(oneTimeSchedulingInfo.executeAtDateTime());
		ScheduleStart scheduleStart = new ScheduleStart(startTime);
		// The schedule is owned by the calling user's canonical name.
		ScheduleInfo scheduleInfo = new ScheduleInfo(user.getCanonicalName(), scheduleStart, null, null);
		setHoliday(oneTimeSchedulingInfo.holidayPolicy(), scheduleInfo);
		// restartPolicy() is read without a null check, so a one-time DTO must carry a restart
		// policy. Its runIfMissed flag selects the engine restart action value.
		scheduleInfo.setRestartAction(
				TriggerRestartAction.fromRunIfMissed(oneTimeSchedulingInfo.restartPolicy().runIfMissed()).getValue());
		return scheduleInfo;
	}

	@Override
	protected VariableList getVariableList(TriggerProperties dto) throws RestException {
		OneTimeSchedulingProperties oneTimeSchedulingInfo = ValidationUtils.checkAndCast(dto,
				OneTimeSchedulingProperties.class,
				5000);
		// Parameters are converted on their own because the base class asks for the variable list
		// separately from the schedule info.
		return toVariableList(oneTimeSchedulingInfo.parameters());
	}

}
