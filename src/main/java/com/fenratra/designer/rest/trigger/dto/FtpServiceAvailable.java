package com.fenratra.designer.rest.trigger.dto;

/**
 * Whether the FTP or SFTP service runs.
 */
public record FtpServiceAvailable(boolean available) {
}
