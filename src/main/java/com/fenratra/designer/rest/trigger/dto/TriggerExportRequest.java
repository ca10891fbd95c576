package com.fenratra.designer.rest.trigger.dto;

import java.util.List;
import java.util.Map;

/**
 * Triggers to export, each given by its type and name.
 */
public record TriggerExportRequest(List<Map<String, String>> triggers, int option) {
}
