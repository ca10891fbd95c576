/*
 * Holds the project named in an unregister request; validate throws error 2002 with the project
 * parameter key when StringUtil.isEmpty reports the name empty.
 */
package com.fenratra.designer.rest.project.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.infoteria.fenratra.util.StringUtil;

public class ProjectUnRegisterRequest {
    private String project;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void validate() throws RestException {
        if (StringUtil.isEmpty(project)) {
            throw new RestException(2002, RequestParams.PROJECT.getKey());
        }
    }
}
