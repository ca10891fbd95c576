package com.fenratra.designer.rest.trigger.dto.types.mail;

import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;

/**
 * List properties of a mail trigger.
 */
public record MailTriggerListProperties(String type, String connectionName, Long intervalSeconds) implements TriggerListProperties {
}
