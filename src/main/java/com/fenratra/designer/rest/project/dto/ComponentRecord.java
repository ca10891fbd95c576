/*
 * A flow component's name together with its error and warning lists.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.List;

public record ComponentRecord(String name, List<ErrorRecord> errors, List<WarningRecord> warnings) {
}
