/*
 * Shared create and update path for polling triggers. toEngine casts the request and its
 * properties and builds a TriggerObject for the target flow, owned by the calling user. It then
 * creates an interval-based ScheduleInfo, asks the subclass's buildPollingTrigger for the
 * type-specific trigger, and finishes with the common properties and setCommonPostProcess.
 * Subclasses supply only buildPollingTrigger and the reverse mapping; createHolidayPolicy is the
 * helper they use to read holiday settings back.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.PollingTriggerProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.model.ConcurrencyPolicy;
import com.fenratra.designer.rest.trigger.model.TriggerOnHoliday;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingTrigger;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleRepeat;
import com.infoteria.fenratra.schedule.ScheduleStart;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

/**
 * Base for polling triggers such as Mail and Queue triggers
 */
public abstract class PollingTriggerMapper extends AbstractTriggerMapper {

	public PollingTriggerMapper(SchedulerClient schedulerClient) {
		super(schedulerClient);
	}

	@Override
	public Trigger toEngine(TriggerCreateRequest createRequest, User user) throws RestException {
		DefaultTriggerCreateRequest request = ValidationUtils.checkAndCast(createRequest,
				DefaultTriggerCreateRequest.class,
				5000);
		// The user's canonical name becomes the owner, and it is reused below as the schedule's
		// user name and by subclasses for attached flows.
		TriggerObject to = createTriggerObject(request.project(), request.flow(), user.getCanonicalName());

		PollingTriggerProperties props = ValidationUtils.checkAndCast(createRequest.properties(),
				PollingTriggerProperties.class,
				5000);

		// The polling interval in seconds becomes the repeat of a schedule whose start is built
		// with default settings.
		ScheduleInfo info = createScheduleInfo(props.intervalSeconds(), to.getOwnerName());
		PollingTrigger pollingTrigger = buildPollingTrigger(to, info, createRequest.properties());

		setCommonProperties(pollingTrigger, request);
		// Only the create path applies the create-request properties; the update path below leaves
		// them out.
		setCommonCreateRequestProperties(pollingTrigger, createRequest);
		setCommonPostProcess(pollingTrigger, info, props);

		return pollingTrigger;
	}

	protected abstract PollingTrigger buildPollingTrigger(TriggerObject to, ScheduleInfo info,
			TriggerProperties properties)
			throws RestException;

	@Override
	public Trigger toEngine(TriggerUpdateRequest updateRequest, Trigger existingTrigger, User user)
			throws RestException {
		DefaultTriggerUpdateRequest request = ValidationUtils.checkAndCast(updateRequest,
				DefaultTriggerUpdateRequest.class,
				5000);
		PollingTriggerProperties props = ValidationUtils.checkAndCast(request.properties(),
				PollingTriggerProperties.class, 5000);
		PollingTrigger oldTrigger = ValidationUtils.checkAndCast(existingTrigger, PollingTrigger.class,
				5000);
		// On update the trigger object and schedule are rebuilt from the request, as on create,
		// rather than edited in place.
		TriggerObject to = createTriggerObject(request.project(), request.flow(), user.getCanonicalName());

		ScheduleInfo info = createScheduleInfo(props.intervalSeconds(), to.getOwnerName());

		// When an existing trigger is given, its schedule id is put on the new ScheduleInfo so the
		// rebuilt trigger refers to the same schedule entry.
		if (oldTrigger != null) {
			info.setID(oldTrigger.getScheduleId());
		}

		PollingTrigger pollingTrigger = buildPollingTrigger(to, info, request.properties());

		setCommonProperties(pollingTrigger, request);
		// common create request properties not applicable
		setCommonPostProcess(pollingTrigger, info, props);

		// A blank name in an update request keeps the existing trigger's name instead of clearing
		// it.
		if (StringUtil.isEmpty(request.name())) {
			pollingTrigger.setName(existingTrigger.getName());
		}

		return pollingTrigger;
	}

	protected ScheduleInfo createScheduleInfo(Long intervalSeconds, String userName) {
		ScheduleStart scheduleStart = new ScheduleStart();
		ScheduleRepeat scheduleRepeat = new ScheduleRepeat(intervalSeconds);
		return new ScheduleInfo(userName, scheduleStart, scheduleRepeat, null);
	}

	protected HolidayPolicy createHolidayPolicy(ScheduleInfo info) {
		// The holiday name is passed along with the action, so both feed the reported holiday
		// mode, and the name is also returned as is.
		TriggerOnHoliday onHoliday = TriggerOnHoliday.fromHolidayAction(info.getHolidayAction(), info.getHolidayName());
		return new HolidayPolicy(onHoliday.getValue(), info.getHolidayName());
	}

	private void setCommonPostProcess(PollingTrigger trigger, ScheduleInfo info,
			PollingTriggerProperties props) throws RestException {
		// Holiday settings are applied to the ScheduleInfo only when the DTO has them; a null
		// policy leaves the schedule as createScheduleInfo built it.
		if (props.holidayPolicy() != null) {
			setHoliday(props.holidayPolicy(), info);
		}

		// The concurrency string is stored on the trigger as an engine process code, and
		// subclasses map it back with fromProcessCode.
		ConcurrencyPolicy policy = ConcurrencyPolicy.fromString(props.concurrencyPolicy());
		trigger.setInProcessAction(policy.getProcessCode());
		// Every trigger built through this class is marked delete-on-end, on both create and
		// update.
		trigger.setDeleteOnEnd(true);
	}
}
