/*
 * Validates monthly recurrences: a time of day must be present and parse, and a list of days of
 * the month must be given and be non-empty.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.MonthlyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

import java.util.List;

public class MonthlyTriggerValidator extends RecurringScheduleTriggerValidator {

    public MonthlyTriggerValidator(final AACRestClient client, final SchedulerClient schedulerClient) {
        super(client, schedulerClient);
    }

    @Override
    protected void validateRecurrenceRule(RecurrenceRule recurrence) throws RestException {
        // Any other recurrence type is rejected with code 5000.
        final MonthlyRecurrence mr = ValidationUtils.checkAndCast(recurrence, MonthlyRecurrence.class,
                5000);

        validateTimeOfDay(mr.timeOfDay());
        validateDaysOfMonth(mr.daysOfMonth());
    }

    /**
     * Only presence and non-emptiness are checked here. For example, an empty list yields 2001,
     * while a list such as [1, 15] passes without any per-day check.
     */
    private void validateDaysOfMonth(List<Integer> daysOfMonth) throws RestException {
        required(RequestParams.DAYS_OF_MONTH.getKey(), daysOfMonth);
        // The required check comes first, so the list is known to be present before isEmpty is
        // called.
        if (daysOfMonth.isEmpty()) {
            throw new RestException(2001, RequestParams.DAYS_OF_MONTH.getKey());
        }
    }

}
