package com.fenratra.designer.rest.trigger.dto.types.url;

import com.fenratra.designer.rest.trigger.dto.TriggerProperties;

/**
 * Trigger Properties for URL-based triggers.
 * @param type The type of trigger (URL).
 * @param url The URL that triggers the flow.
 * @param sessionTimeoutSeconds The session timeout in seconds.
 * @param enableHttp Whether HTTP is enabled.
 * @param enableHttps Whether HTTPS is enabled.
 */
public record UrlTriggerProperties(String type, String url, Long sessionTimeoutSeconds, Boolean enableHttp, Boolean enableHttps) implements TriggerProperties {
}
