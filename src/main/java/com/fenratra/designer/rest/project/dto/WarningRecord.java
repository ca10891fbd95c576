/*
 * Warning diagnostic keeping level separate from its remaining attributes as params.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.Map;

public record WarningRecord(String level, String message, Map<String, String> params) {
}
