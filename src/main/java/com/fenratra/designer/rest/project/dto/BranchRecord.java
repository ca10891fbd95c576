/*
 * Execute-order item for a Branch element, keeping its state attribute.
 */
package com.fenratra.designer.rest.project.dto;

public record BranchRecord(String state) implements ExecutionItem {
}
