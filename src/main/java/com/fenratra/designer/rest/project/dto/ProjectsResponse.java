/*
 * Project list payload for the listing endpoint, after name filtering.
 */
package com.fenratra.designer.rest.project.dto;

import java.util.List;

public record ProjectsResponse(List<Project> projects) {
}
