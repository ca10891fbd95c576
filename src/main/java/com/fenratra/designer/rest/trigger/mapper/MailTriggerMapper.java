/*
 * Converts mail triggers between the REST DTOs and the engine's PollingTrigger, which wraps a
 * POP3Action, in both directions. When reading, it casts the engine trigger and takes its
 * POP3Action. It then fetches the scheduler item by schedule id for the polling interval and
 * holiday settings, and maps the engine's numeric codes back to DTO strings through the model
 * enums. When writing, PollingTriggerMapper.toEngine builds the ScheduleInfo and calls
 * buildPollingTrigger here for the mail-specific action, then applies concurrency and holiday
 * settings itself.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.common.TriggerFlow;
import com.fenratra.designer.rest.trigger.dto.types.mail.MailTriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.mail.MailTriggerProperties;
import com.fenratra.designer.rest.trigger.model.ConcurrencyPolicy;
import com.fenratra.designer.rest.trigger.model.HtmlMailHandling;
import com.fenratra.designer.rest.trigger.model.MailDeletionPolicy;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.flowengine2.trigger2.polling.POP3Action;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingTrigger;
import com.infoteria.fenratra.jobscheduler.SchedulerItem;
import com.infoteria.fenratra.schedule.ScheduleInfo;

public class MailTriggerMapper extends PollingTriggerMapper {

	public MailTriggerMapper(SchedulerClient schedulerClient) {
		super(schedulerClient);
	}

	@Override
	protected TriggerType getTriggerType() {
		return TriggerType.MAIL;
	}

	@Override
	protected TriggerListProperties toTriggerListProperties(Trigger engineTrigger) throws RestException {
		PollingTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, PollingTrigger.class,
				5000);

		// The related object is cast straight to POP3Action, so this mapper expects triggers
		// shaped like those built by buildPollingTrigger below.
		POP3Action pop3Action = (POP3Action) trigger.getRelatedObject();
		// The interval comes from the SchedulerClient's stored item, not from the trigger, so the
		// list shows the schedule as registered.
		SchedulerItem item = getSchedulerItem(trigger.getScheduleId());
		return new MailTriggerListProperties(getTriggerType().getValue(), pop3Action.getConnectionName(),
				item.getInfo().getRepeat().getInterval());
	}

	@Override
	protected TriggerProperties toTriggerProperties(Trigger engineTrigger) throws RestException {
		PollingTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, PollingTrigger.class,
				5000);
		POP3Action pop3Action = (POP3Action) trigger.getRelatedObject();
		SchedulerItem item = getSchedulerItem(trigger.getScheduleId());
		// Attachment and exception flows are optional; a missing engine flow stays a null
		// TriggerFlow, and the project is reported by its project id name.
		TriggerObject attachmentFlow = pop3Action.getAttachmentFlow();
		TriggerFlow attachmentTriggerFlow = null;
		if (attachmentFlow != null) {
			attachmentTriggerFlow = new TriggerFlow(attachmentFlow.getProjectId().getName(),
					attachmentFlow.getFlowName());
		}
		TriggerObject exceptionFlow = pop3Action.getExceptionFlow();
		TriggerFlow exceptionTriggerFlow = null;
		if (exceptionFlow != null) {
			exceptionTriggerFlow = new TriggerFlow(exceptionFlow.getProjectId().getName(),
					exceptionFlow.getFlowName());
		}

		// The engine keeps concurrency as a process code; fromProcessCode reverses the
		// fromString/getProcessCode mapping done in PollingTriggerMapper.
		int inProcessAction = trigger.getInProcessAction();
		String concurrencyPolicy = ConcurrencyPolicy.fromProcessCode(inProcessAction).getValue();

		// HTML handling and deletion policy go through the same enums that buildPollingTrigger
		// uses in the other direction, so a saved value reads back as the same string.
		String htmlHandling = HtmlMailHandling.fromMailboxAction(pop3Action.getHtmlMail()).getValue();
		String mailDeletionPolicy = MailDeletionPolicy.fromMailboxAction(pop3Action.getDeleteCondition()).getValue();

		// The return value for deletion is reported whatever the policy is, although
		// buildPollingTrigger only sets it when the policy depends on the return value.
		return new MailTriggerProperties(getTriggerType().getValue(), pop3Action.getConnectionName(),
				item.getInfo().getRepeat().getInterval(), attachmentTriggerFlow, exceptionTriggerFlow,
				pop3Action.isTransaction(), concurrencyPolicy, htmlHandling, mailDeletionPolicy,
				pop3Action.getReturnValueForDelete(), createHolidayPolicy(item.getInfo()));
	}

	@Override
	protected PollingTrigger buildPollingTrigger(TriggerObject to, ScheduleInfo info, TriggerProperties properties)
			throws RestException {
		MailTriggerProperties props = ValidationUtils.checkAndCast(properties, MailTriggerProperties.class,
				5000);
		// The action is built around the main trigger object, so mail from this connection starts
		// the trigger's own flow.
		POP3Action pop3Action = new POP3Action(props.connectionName(), to);

		if (props.attachmentFlow() != null) {
			// The optional flows get the main trigger object's owner name, so all flows attached
			// to this trigger share one owner.
			pop3Action.setAttachmentFlow(createTriggerObject(props.attachmentFlow().project(),
					props.attachmentFlow().flow(), to.getOwnerName()));
		}

		if (props.exceptionFlow() != null) {
			pop3Action.setExceptionFlow(createTriggerObject(props.exceptionFlow().project(),
					props.exceptionFlow().flow(), to.getOwnerName()));
		}

		// The policy string becomes an engine mailbox code. For any policy other than
		// DEPENDS_ON_RETURN_VALUE, props.deleteOnReturnValue() is ignored and never copied to the
		// action.
		int mailboxAction = MailDeletionPolicy.fromString(props.mailDeletionPolicy()).getMailboxAction();
		pop3Action.setDeleteCondition(mailboxAction);
		// deletion depends on the flow's return value
		if (mailboxAction == MailDeletionPolicy.DEPENDS_ON_RETURN_VALUE.getMailboxAction()) {
			pop3Action.setReturnValueForDelete(props.deleteOnReturnValue());
		}

		pop3Action.setTransaction(props.sameTransaction());
		pop3Action.setHtmlMail(HtmlMailHandling.fromString(props.htmlHandling()).getMailboxAction());

		// Only the action and the interval-based schedule are set here; concurrency, holiday and
		// delete-on-end are applied afterwards by the base class.
		return new PollingTrigger("pop", info, pop3Action);
	}
}
