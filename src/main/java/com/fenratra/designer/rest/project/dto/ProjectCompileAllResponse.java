/*
 * Per-project compile outcomes, one entry per listed project, in list order.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.List;

public record ProjectCompileAllResponse(List<ProjectCompileResultRecord> results) {
}
