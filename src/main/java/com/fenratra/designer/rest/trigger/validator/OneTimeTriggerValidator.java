/*
 * Validates one-time scheduled triggers. It checks the holiday and restart policies from the
 * shared helpers, then requires an execution date-time that parses and is not already in the past.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.OneTimeSchedulingProperties;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

import java.util.Date;

public class OneTimeTriggerValidator extends ScheduleTriggerValidator {

    public OneTimeTriggerValidator(final AACRestClient client, final SchedulerClient schedulerClient) {
        super(client, schedulerClient);
    }

    @Override
    protected void validateTriggerSpecificProperties(TriggerProperties properties) throws RestException {
        // Any other properties type is rejected with code 5000.
        final OneTimeSchedulingProperties info = ValidationUtils.checkAndCast(properties,
                OneTimeSchedulingProperties.class, 5000);

        // Because the holiday policy is checked first, a missing calendar (4014) is reported
        // before a bad execution time.
        validateHolidayPolicy(info.holidayPolicy());
        validateRestartPolicy(info.restartPolicy());
        validateExecuteAtDateTime(info.executeAtDateTime());
    }

    /**
     * A missing value is reported by required, an unparseable one with 2307, and a past one with
     * 2101.
     */
    private void validateExecuteAtDateTime(final String executeAtDateTime) throws RestException {
        required(RequestParams.NEXT_EXECUTE_DATE_TIME.getKey(), executeAtDateTime);
        final Date date = DateTimeUtils.parseToDate(executeAtDateTime);
        if (date == null) {
            throw new RestException(2307,
                    RequestParams.NEXT_EXECUTE_DATE_TIME.getKey());
        }
        // The value is compared with the clock at validation time. A value equal to now is not
        // before it, so it is accepted.
        if (date.before(new Date())) {
            throw new RestException(2101,
                    RequestParams.NEXT_EXECUTE_DATE_TIME.getKey());
        }
    }

}
