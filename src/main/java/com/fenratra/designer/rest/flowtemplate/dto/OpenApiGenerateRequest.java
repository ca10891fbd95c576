package com.fenratra.designer.rest.flowtemplate.dto;

import com.fenratra.designer.rest.common.exception.RestException;

/**
 * OpenAPI operation 하나와 사용자 양식 템플릿으로 XFP 를 생성하는 요청.
 */
public class OpenApiGenerateRequest {

    /** OpenAPI 문서 파일명 (options 와 같은 값, 필수). */
    private String filename;

    /** operation 경로, 예: /pets/{id} (필수). */
    private String path;

    /** HTTP 메소드, 예: get (필수). */
    private String method;

    /** 사용자 양식 템플릿 XFP (wizard 폴더 기준, 필수). */
    private String template;

    private String lang;

    private boolean userDefined;

    private String projectName;

    private String flowName;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    /** filename, the operation (path + method) and the template are required. */
    public void validate() throws RestException {
        if (isBlank(filename)) throw new RestException(2002, "filename");
        if (isBlank(path)) throw new RestException(2002, "path");
        if (isBlank(method)) throw new RestException(2002, "method");
        if (isBlank(template)) throw new RestException(2002, "template");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
