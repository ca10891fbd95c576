/*
 * JSON body for registering a project that is already in storage, holding its file path.
 */
package com.fenratra.designer.rest.project.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;

public class ProjectRegisterRequest {
    private String projectFile;

    public String getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(String projectFile) {
        this.projectFile = projectFile;
    }

    /**
     * Only null is rejected, with 2002; an empty string passes and is normalized by the service as
     * is.
     */
    public void validate() throws RestException {
        if (projectFile == null) {
            throw new RestException(2002, RequestParams.PROJECT_FILE.getKey());
        }
    }
}
