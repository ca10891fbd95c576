/*
 * Identifies one breakpoint by project, flow and component name, with no checks of its own.
 */
package com.fenratra.designer.rest.flow.dto;

public record BreakInfo(String project, String flow, String component) {
}
