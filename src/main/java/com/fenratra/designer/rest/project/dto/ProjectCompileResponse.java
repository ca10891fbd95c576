/*
 * Wraps the converted project record produced by a single compile.
 */
package com.fenratra.designer.rest.project.dto;

public record ProjectCompileResponse(ProjectRecord project) {
}
