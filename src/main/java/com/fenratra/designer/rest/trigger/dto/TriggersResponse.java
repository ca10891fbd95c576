package com.fenratra.designer.rest.trigger.dto;

import java.util.List;

/**
 * Triggers of the current user.
 */
public record TriggersResponse(List<TriggerListItem> triggers) {
}
