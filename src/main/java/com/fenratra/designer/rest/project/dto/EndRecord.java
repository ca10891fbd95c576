/*
 * Execute-order item for an End element, keeping its name attribute.
 */
package com.fenratra.designer.rest.project.dto;

public record EndRecord(String name) implements ExecutionItem {
}
