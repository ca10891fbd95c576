package com.fenratra.designer.rest.trigger.dto.types.url;

import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;

/**
 * Trigger List Properties for URL-based triggers.
 * @param type The type of trigger (URL).
 * @param url The URL that triggers the flow.
 */
public record UrlTriggerListProperties(String type, String url) implements TriggerListProperties {
}
