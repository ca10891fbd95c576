package com.fenratra.designer.rest.project.dto;

/**
 * Sealed set of execute-order entries: execute, branch and end steps.
 */
public sealed interface ExecutionItem permits ExecuteRecord, BranchRecord, EndRecord {
}
