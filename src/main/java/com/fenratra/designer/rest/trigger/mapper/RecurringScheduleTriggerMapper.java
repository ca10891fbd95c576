/*
 * Converts recurring schedule triggers between the engine's ScheduleTrigger and the REST
 * recurring-scheduling models. The recurrence itself is left to subclasses, through createRule for
 * reading and createScheduleRepeat for writing. Reading builds list or detail properties from the
 * trigger's ScheduleInfo; the list view also asks the scheduler for the next run time. Writing
 * turns the request DTO into a ScheduleInfo with a start, an optional end, the repeat, and holiday
 * and restart settings. The base ScheduleTriggerMapper calls createScheduleInfo and
 * getVariableList when it assembles the engine trigger.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurringSchedulingListProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurringSchedulingProperties;
import com.fenratra.designer.rest.trigger.model.TriggerRestartAction;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.ScheduleTrigger;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleLifetime;
import com.infoteria.fenratra.schedule.ScheduleRepeat;
import com.infoteria.fenratra.schedule.ScheduleStart;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.value.VariableList;

import java.util.Date;

public abstract class RecurringScheduleTriggerMapper extends ScheduleTriggerMapper {

    public RecurringScheduleTriggerMapper(final SchedulerClient schedulerClient) {
        super(schedulerClient);
    }

    @Override
    protected TriggerListProperties toScheduleTriggerListProperties(final ScheduleTrigger trigger) throws RestException {
        ScheduleInfo info = trigger.getScheduleInfo();
        // The next run time comes from the scheduler by schedule id, not from ScheduleInfo, so it
        // is "" when the scheduler has no item or no next time for that id.
        return new RecurringSchedulingListProperties(
                getTriggerType().getValue(),
                getNextExecuteTime(trigger.getScheduleId()),
                trigger.getScheduleId(),
                getStartDateTime(info),
                getEndDateTime(info),
                createRule(info));
    }

    @Override
    protected TriggerProperties toScheduleTriggerProperties(final ScheduleTrigger trigger) throws RestException {
        ScheduleInfo info = trigger.getScheduleInfo();

        // The detail view adds the holiday, restart and parameter data that the list view leaves
        // out. Parameters come back sorted by name, or null when the trigger has none.
        return new RecurringSchedulingProperties(
                getTriggerType().getValue(),
                trigger.getScheduleId(),
                getStartDateTime(info),
                getEndDateTime(info),
                createRule(info),
                createHolidayPolicy(info),
                createRestartPolicy(info),
                toParameters(trigger.getParams()));
    }

    @Override
    protected ScheduleInfo createScheduleInfo(final TriggerProperties dto, final User user) throws RestException {
        // checkAndCast guards the narrowing from the generic DTO, passing error code 5000.
        RecurringSchedulingProperties recurringInfo =
                ValidationUtils.checkAndCast(dto, RecurringSchedulingProperties.class, 5000);

        Date startTime = DateTimeUtils.parseToDate(recurringInfo.startDateTime());
        ScheduleStart scheduleStart = new ScheduleStart(startTime);

        // A null or empty end date leaves the lifetime null, meaning no end. getEndDateTime maps
        // that null back to "", so the value round-trips.
        ScheduleLifetime scheduleLifetime = null;
        if (!StringUtil.isEmpty(recurringInfo.endDateTime())) {
            scheduleLifetime = new ScheduleLifetime(DateTimeUtils.parseToDate(recurringInfo.endDateTime()));
        }

        ScheduleRepeat scheduleRepeat = createScheduleRepeat(recurringInfo.recurrence());

        // The schedule owner is the canonical name of the user making this request, so an update
        // also takes the updating user's name.
        ScheduleInfo scheduleInfo = new ScheduleInfo(
                user.getCanonicalName(),
                scheduleStart,
                scheduleRepeat,
                scheduleLifetime);

        setHoliday(recurringInfo.holidayPolicy(), scheduleInfo);

        // restartPolicy is dereferenced directly, so the request must carry one. Its runIfMissed
        // flag is turned into the engine restart action value that createRestartPolicy reads back.
        TriggerRestartAction restart = TriggerRestartAction.fromRunIfMissed(recurringInfo.restartPolicy().runIfMissed());
        scheduleInfo.setRestartAction(restart.getValue());

        return scheduleInfo;
    }

    @Override
    protected VariableList getVariableList(TriggerProperties dto) throws RestException {
        RecurringSchedulingProperties recurringInfo =
                ValidationUtils.checkAndCast(dto, RecurringSchedulingProperties.class, 5000);

        return toVariableList(recurringInfo.parameters());
    }

    /**
     * Builds the API recurrence rule from the engine repeat; it is used by both the list and the
     * detail conversions.
     */
    protected abstract RecurrenceRule createRule(ScheduleInfo info) throws RestException;

    /**
     * The inverse of createRule, called from createScheduleInfo with the request's recurrence.
     */
    protected abstract ScheduleRepeat createScheduleRepeat(RecurrenceRule rule) throws RestException;
}
