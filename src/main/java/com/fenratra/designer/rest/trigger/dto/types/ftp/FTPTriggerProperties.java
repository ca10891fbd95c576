package com.fenratra.designer.rest.trigger.dto.types.ftp;

import com.fenratra.designer.rest.trigger.dto.TriggerProperties;

/**
 * Properties of an FTP trigger.
 */
public record FTPTriggerProperties(String type, String folder, Boolean includeSubfolders) implements TriggerProperties {
}
