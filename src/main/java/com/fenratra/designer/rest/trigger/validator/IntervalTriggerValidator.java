/*
 * Validates interval recurrences. It requires a positive number of seconds and accepts an optional
 * start and end time of day, each of which must parse when given.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.IntervalRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;
import com.infoteria.fenratra.util.StringUtil;

public class IntervalTriggerValidator extends RecurringScheduleTriggerValidator {

    public IntervalTriggerValidator(final AACRestClient client, final SchedulerClient schedulerClient) {
        super(client, schedulerClient);
    }

    @Override
    protected void validateRecurrenceRule(final RecurrenceRule recurrence) throws RestException {
        final IntervalRecurrence ir = ValidationUtils.checkAndCast(recurrence, IntervalRecurrence.class,
                5000);
        // The presence check runs before the range check. An interval of 0 or any negative value
        // yields 2001, while an interval of 1 passes.
        required(RequestParams.INTERVAL_SECONDS.getKey(), ir.intervalSeconds());
        if (ir.intervalSeconds() < 1) {
            throw new RestException(2001, RequestParams.INTERVAL_SECONDS.getKey());
        }
        // Both bounds are optional and are checked independently of each other.
        validateLocalTime(ir.startTimeOfDay(), RequestParams.START_TIME_OF_DAY.getKey());
        validateLocalTime(ir.endTimeOfDay(), RequestParams.END_TIME_OF_DAY.getKey());
    }

    /**
     * An empty or null string counts as not given and is accepted. Text that DateTimeUtils cannot
     * parse yields 2305, tagged with the caller's parameter key.
     */
    private void validateLocalTime(final String validTimeStr, final String key) throws RestException {
        if (StringUtil.isEmpty(validTimeStr)) {
            return;
        }
        if (DateTimeUtils.parseToLocalTime(validTimeStr) == null) {
            throw new RestException(2305, key);
        }
    }

}
