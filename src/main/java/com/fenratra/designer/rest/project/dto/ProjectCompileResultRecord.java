/*
 * Outcome of one compile-all entry; project is null when compiling never ran.
 */
package com.fenratra.designer.rest.project.dto;

public record ProjectCompileResultRecord(String projectFile, ProjectRecord project, String error) {
}
