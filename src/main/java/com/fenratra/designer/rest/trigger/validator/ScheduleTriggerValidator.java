/*
 * Base class for schedule-based validators. It adds a time-of-day check shared by the daily and
 * monthly validators; all other rules come from the base trigger validator.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

import java.time.LocalTime;

public abstract class ScheduleTriggerValidator extends AbstractTriggerValidator {

    protected ScheduleTriggerValidator(final AACRestClient aacClient,
            final SchedulerClient schedulerClient) {
        super(aacClient, schedulerClient);
    }

    /**
     * A missing value is reported by required. Text that DateTimeUtils.parseToLocalTime cannot
     * parse yields 2305 with the time-of-day key.
     */
    protected void validateTimeOfDay(final String timeOfDay) throws RestException {
        required(RequestParams.TIME_OF_DAY.getKey(), timeOfDay);
        final LocalTime executeTime = DateTimeUtils.parseToLocalTime(timeOfDay);
        if (executeTime == null) {
            throw new RestException(2305, RequestParams.TIME_OF_DAY.getKey());
        }
    }
}
