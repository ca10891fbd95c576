/*
 * Wraps the converted project record produced when a stored project is registered.
 */
package com.fenratra.designer.rest.project.dto;

public record ProjectRegisterResponse(ProjectRecord project) {
}
