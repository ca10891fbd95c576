/*
 * Compiled project root: name, its diagnostics and its flows in document order.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.List;

public record ProjectRecord(String name, List<ErrorRecord> errors, List<WarningRecord> warnings,
    List<FlowRecord> flows) {
}
