/*
 * Error diagnostic holding trimmed message text and its non-level attributes as params.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.Map;

public record ErrorRecord(String message, Map<String, String> params) {
}
