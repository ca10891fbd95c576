package com.fenratra.designer.rest.monitoring.dto;

import java.util.List;

/**
 * Log tree node.
 */
public record LogTypeNode(
        String type,
        String name,
        boolean console,
        List<LogFileNode> files
) {
}
