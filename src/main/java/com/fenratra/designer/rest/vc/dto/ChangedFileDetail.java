package com.fenratra.designer.rest.vc.dto;

/**
 * Represents a file change in a version control operation.
 * <p>
 * Describes a file that was modified, added, deleted, or copied:
 * its path, change type and the path it was copied from, if any.
 */
public record ChangedFileDetail(
    String path,
    String type,
    String copyFrom) {
}
