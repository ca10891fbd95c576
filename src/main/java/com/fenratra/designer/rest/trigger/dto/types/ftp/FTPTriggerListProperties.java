package com.fenratra.designer.rest.trigger.dto.types.ftp;

import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;

/**
 * List properties of an FTP trigger.
 */
public record FTPTriggerListProperties(String type, String folder, Boolean includeSubfolders) implements TriggerListProperties {
}
