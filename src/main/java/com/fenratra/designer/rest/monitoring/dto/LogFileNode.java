package com.fenratra.designer.rest.monitoring.dto;

/**
 * In-memory shape: a log file descriptor used by the log tree.
 */
public record LogFileNode(String date, boolean newest) {
}
