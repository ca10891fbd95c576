/*
 * Execution items of one flow, kept in document order.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.List;

public record ExecuteOrderRecord(List<ExecutionItem> items) {
}
