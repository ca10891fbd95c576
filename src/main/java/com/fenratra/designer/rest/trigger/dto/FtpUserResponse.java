package com.fenratra.designer.rest.trigger.dto;

/**
 * Whether the user may log in to the FTP service.
 */
public record FtpUserResponse(boolean ftpUser) {
}
