/*
 * Checks weekly recurring schedule triggers by supplying the recurrence hook of the
 * recurring-schedule validator. The rule is cast to its weekly form with code 5000. The time of
 * day is then checked with the inherited helper, and after that the list of weekday names.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.DayOfWeek;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.dto.types.schedule.WeeklyRecurrence;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

import java.util.List;

public class WeeklyTriggerValidator extends RecurringScheduleTriggerValidator
{

	public WeeklyTriggerValidator(final AACRestClient client, final SchedulerClient schedulerClient)
	{
		super(client, schedulerClient);
	}

	@Override
	protected void validateRecurrenceRule(final RecurrenceRule recurrence) throws RestException
	{
		final WeeklyRecurrence wr = ValidationUtils.checkAndCast(recurrence, WeeklyRecurrence.class, 5000);
		validateTimeOfDay(wr.timeOfDay());
		validateDaysOfWeek(wr.daysOfWeek());
	}

	private void validateDaysOfWeek(final List<String> daysOfWeek) throws RestException
	{
		// The presence check runs before the loop, which reads every element of the list.
		required(RequestParams.DAYS_OF_WEEK.getKey(), daysOfWeek);

		for (final String day : daysOfWeek)
		{
			try
			{
				// Each name is parsed only to test it, and the parsed value is discarded. The
				// first name that DayOfWeek rejects with IllegalArgumentException ends the check,
				// so later entries are not examined.
				DayOfWeek.fromString(day);
			}
			catch (final IllegalArgumentException e)
			{
				// The parse exception is not attached. The error carries code 2001 and the
				// days-of-week parameter key, not the rejected day name.
				throw new RestException(2001, RequestParams.DAYS_OF_WEEK.getKey());
			}
		}
	}
}
