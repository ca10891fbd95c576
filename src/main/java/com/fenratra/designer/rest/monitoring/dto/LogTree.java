package com.fenratra.designer.rest.monitoring.dto;

import java.util.List;

/**
 * Top-level tree shape returned by the log tree API.
 */
public record LogTree(
        List<LogTypeNode> logTypes,
        List<LogTypeNode> applicationLogs
) {
}
