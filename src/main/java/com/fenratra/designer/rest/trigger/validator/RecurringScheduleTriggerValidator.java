/*
 * Shared validation for recurring schedules. The generic trigger properties are cast to recurring
 * scheduling properties, and the start date-time, the optional end date-time, the holiday policy
 * and the restart policy are checked. Each concrete subclass then checks its own recurrence rule
 * through validateRecurrenceRule, so the daily, interval and monthly validators only supply that
 * last step.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurringSchedulingProperties;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

import java.util.Date;

/**
 * Fixes validateTriggerSpecificProperties for all recurring schedule types, leaving subclasses
 * only the recurrence hook.
 */
public abstract class RecurringScheduleTriggerValidator extends ScheduleTriggerValidator {

    protected RecurringScheduleTriggerValidator(final AACRestClient aacClient,
            final SchedulerClient schedulerClient) {
        super(aacClient, schedulerClient);
    }

    @Override
    protected void validateTriggerSpecificProperties(TriggerProperties properties) throws RestException {
        // Properties that are not recurring scheduling properties are rejected with code 5000
        // before any field is read.
        validateRecurringSchedulingInfo(ValidationUtils.checkAndCast(properties, RecurringSchedulingProperties.class,
                5000));
    }

    private void validateRecurringSchedulingInfo(final RecurringSchedulingProperties info) throws RestException {
        // start date time
        required(RequestParams.START_DATE_TIME.getKey(), info.startDateTime());
        // The start is not compared with the current time, so a start in the past is accepted.
        final Date startTime = DateTimeUtils.parseToDate(info.startDateTime());
        if (startTime == null) {
            throw new RestException(2307, RequestParams.START_DATE_TIME.getKey());
        }

        // end date time (optional)
        if (info.endDateTime() != null) {
            // The end is optional. When given, it must parse (2307) and must not lie before the
            // current time or the start time (2101).
            final Date endTime = DateTimeUtils.parseToDate(info.endDateTime());
            if (endTime == null) {
                throw new RestException(2307,
                        RequestParams.END_DATE_TIME.getKey());
            }
            // For example, a start at 10:00 and an end at 09:00 on the same future day yields
            // 2101; an end equal to the start is accepted.
            if (endTime.before(new Date()) || endTime.before(startTime)) {
                throw new RestException(2101,
                        RequestParams.END_DATE_TIME.getKey());
            }
        }

        // The policies are checked before the recurrence rule, so their errors are reported first.
        validateHolidayPolicy(info.holidayPolicy());
        validateRestartPolicy(info.restartPolicy());

        validateRecurrenceRule(info.recurrence());
    }

    /**
     * Receives the recurrence object unchanged; each implementation casts it to its own recurrence
     * type.
     */
    protected abstract void validateRecurrenceRule(RecurrenceRule recurrence) throws RestException;
}
