/*
 * Maps queue triggers, engine PollingTriggers that wrap a QueueAction, to and from the queue DTOs.
 * The engine stores message deletion as one legacy integer, while the DTO splits it into a policy
 * and a timing; MessageDeletionPolicy converts in both directions. When reading, it fetches the
 * scheduler item for the interval and holiday settings. When writing, it sets the queue name,
 * selection and combined delete code, and PollingTriggerMapper adds the schedule, concurrency and
 * holiday settings.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.queue.QueueTriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.queue.QueueTriggerProperties;
import com.fenratra.designer.rest.trigger.model.ConcurrencyPolicy;
import com.fenratra.designer.rest.trigger.model.DeletionStrategy;
import com.fenratra.designer.rest.trigger.model.DeletionTiming;
import com.fenratra.designer.rest.trigger.model.MessageDeletionPolicy;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.polling.QueueAction;
import com.infoteria.fenratra.jobscheduler.SchedulerItem;
import com.infoteria.fenratra.schedule.ScheduleInfo;

public class QueueTriggerMapper extends PollingTriggerMapper {

	public QueueTriggerMapper(SchedulerClient schedulerClient) {
		super(schedulerClient);
	}

	@Override
	protected TriggerType getTriggerType() {
		return TriggerType.QUEUE;
	}

	@Override
	protected TriggerListProperties toTriggerListProperties(Trigger engineTrigger) throws RestException {
		PollingTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, PollingTrigger.class,
				5000);
		// The related object is cast straight to QueueAction, so this mapper expects triggers
		// shaped like those built by buildPollingTrigger below.
		QueueAction queueAction = (QueueAction) trigger.getRelatedObject();
		// The interval and holiday settings come from the scheduler's stored item rather than from
		// the trigger itself.
		SchedulerItem item = getSchedulerItem(trigger.getScheduleId());
		// The list entry shows only the connection and the polling interval.
		return new QueueTriggerListProperties(getTriggerType().getValue(), queueAction.getConnectionName(),
				item.getInfo().getRepeat().getInterval());
	}

	@Override
	protected TriggerProperties toTriggerProperties(Trigger engineTrigger) throws RestException {
		PollingTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, PollingTrigger.class,
				5000);
		QueueAction queueAction = (QueueAction) trigger.getRelatedObject();
		SchedulerItem item = getSchedulerItem(trigger.getScheduleId());

		// common properties from parent class
		int inProcessAction = trigger.getInProcessAction();
		String concurrencyPolicy = ConcurrencyPolicy.fromProcessCode(inProcessAction).getValue();

		// Specific Properties
		int deleteCondition = queueAction.getDeleteCondition();
		// fromLegacyCode splits the single engine code into a DeletionStrategy, whose policy and
		// timing become two separate DTO strings below.
		DeletionStrategy deletionStrategy = MessageDeletionPolicy.fromLegacyCode(deleteCondition);

		// The detail view adds queue name, selection, both deletion parts, concurrency and holiday
		// policy, in the order of the QueueTriggerProperties constructor.
		return new QueueTriggerProperties(getTriggerType().getValue(), queueAction.getConnectionName(),
				item.getInfo().getRepeat().getInterval(), queueAction.getQueueName(), queueAction.getSelection(),
				deletionStrategy.policy().getValue(), deletionStrategy.timing().getValue(), concurrencyPolicy,
				createHolidayPolicy(item.getInfo()));
	}

	@Override
	protected PollingTrigger buildPollingTrigger(TriggerObject to, ScheduleInfo info, TriggerProperties properties)
			throws RestException {
		QueueTriggerProperties props = ValidationUtils.checkAndCast(properties, QueueTriggerProperties.class,
				5000);

		String connectionName = props.connectionName();
		// The action is built around the main trigger object, so messages from this connection
		// start the trigger's own flow.
		QueueAction queueAction = new QueueAction(connectionName, to);

		queueAction.setQueueName(props.queueName());
		queueAction.setSelection(props.selection());
		// The policy and timing strings are parsed separately and then merged by toLegacyCode into
		// the one integer the engine keeps. toTriggerProperties reverses this with fromLegacyCode.
		queueAction.setDeleteCondition(MessageDeletionPolicy.toLegacyCode(
				MessageDeletionPolicy.fromString(props.messageDeletionPolicy()),
				DeletionTiming.fromString(props.deletionTiming())));

		// Only the queue action and interval schedule are set here; concurrency, holiday and
		// delete-on-end are applied afterwards by the base class.
		return new PollingTrigger("queue", info, queueAction);
	}

}
