/*
 * Flat copy of an engine ProjectId for the project list, carrying the cache type both as its
 * number and as its string form.
 */
package com.fenratra.designer.rest.project.dto;

import com.infoteria.fenratra.flowengine2.flow.ProjectId;

public record Project(
    String name,
    String ownerName,
    String fileName,
    String baseDirectory,
    boolean isCache,
    int cacheType,
    String cacheTypeString) {
    /**
     * Reads each ProjectId getter once; cacheTypeString is derived from the same cache type
     * through ProjectId.cacheTypeToString.
     */
    public static Project from(ProjectId pid) {
        return new Project(pid.getName(), pid.getOwnerName(), pid.getFileName(), pid.getBaseDirectory(),
            pid.isCache(), pid.getCacheType(), ProjectId.cacheTypeToString(pid.getCacheType()));
    }
}
