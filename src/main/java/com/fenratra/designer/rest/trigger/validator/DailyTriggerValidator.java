/*
 * Validates daily recurring triggers: the shared recurring-schedule checks run first, and then the
 * only daily-specific rule is that a time of day is present and parses.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.DailyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

public class DailyTriggerValidator extends RecurringScheduleTriggerValidator {

    public DailyTriggerValidator(final AACRestClient client, final SchedulerClient schedulerClient) {
        super(client, schedulerClient);
    }

    @Override
    protected void validateRecurrenceRule(final RecurrenceRule recurrence) throws RestException {
        // A recurrence of any other type is rejected by checkAndCast with code 5000.
        final DailyRecurrence dr = ValidationUtils.checkAndCast(recurrence, DailyRecurrence.class,
                5000);
        validateTimeOfDay(dr.timeOfDay());
    }
}
