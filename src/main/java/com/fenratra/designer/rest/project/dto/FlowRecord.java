/*
 * One compiled flow with its diagnostics and components, plus an execute order that is null when
 * the element has none.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.List;

public record FlowRecord(
    String name,
    String state,
    List<ErrorRecord> errors,
    List<WarningRecord> warnings,
    List<ComponentRecord> components,
    ExecuteOrderRecord executeOrder) {
}
