package com.fenratra.designer.rest.trigger.dto.types.mail;

import com.fenratra.designer.rest.trigger.dto.PollingTriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.TriggerFlow;

/**
 * Properties of a mail trigger.
 */
public record MailTriggerProperties(String type, String connectionName, Long intervalSeconds, TriggerFlow attachmentFlow,
    TriggerFlow exceptionFlow, Boolean sameTransaction, String concurrencyPolicy, String htmlHandling,
    String mailDeletionPolicy, String deleteOnReturnValue, HolidayPolicy holidayPolicy) implements PollingTriggerProperties {
}
