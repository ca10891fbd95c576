/*
 * Execute step; isLoop and isLoopWarning both come from one loop attribute.
 */
package com.fenratra.designer.rest.project.dto;

public record ExecuteRecord(String name, boolean isLoop, boolean isLoopWarning) implements ExecutionItem {
}
