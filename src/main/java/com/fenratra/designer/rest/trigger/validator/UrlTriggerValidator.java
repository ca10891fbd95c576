/*
 * Checks the URL-specific part of a trigger definition by supplying the trigger-specific hook of
 * the inherited validator. The shared checks and the scheduler client stay with the parent class.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.url.UrlTriggerProperties;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

public class UrlTriggerValidator extends AbstractTriggerValidator
{

	public UrlTriggerValidator(final AACRestClient client, final SchedulerClient schedulerClient)
	{
		super(client, schedulerClient);
	}

	@Override
	protected void validateTriggerSpecificProperties(final TriggerProperties properties) throws RestException
	{
		// The properties must be the URL subtype, and checkAndCast is given code 5000 along with
		// that subtype. Only then is the url value required under the URL request parameter key.
		final UrlTriggerProperties props = ValidationUtils.checkAndCast(properties, UrlTriggerProperties.class, 5000);
		required(RequestParams.URL.getKey(), props.url());
	}
}
