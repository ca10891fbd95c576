/*
 * Request body carrying what expanding one flow template needs: which template and language,
 * whether it is user-defined, the target project, flow and file path, and per-page inputs with
 * their page classes. Nothing here checks the fields, so any of them may be null, or false for the
 * flag, when read.
 */
package com.fenratra.designer.rest.flowtemplate.dto;

import java.util.Map;

/**
 * 템플릿 인스턴스화(Velocity 전개) 요청.
 */
public class FlowTemplateInstantiateRequest {

    /** 템플릿 XFP 경로 (wizard 폴더 기준). */
    private String template;

    /**
     * Language of the template as a plain string; nothing here checks it against known languages.
     */
    private String lang;

    /** 사용자 정의 템플릿 여부. */
    private boolean userDefined;

    private String projectName;

    private String flowName;

    private String filePath;

    /** 페이지 keyword → 입력 값. */
    private Map<String, Map<String, Object>> parameters;

    /** 페이지 keyword → 페이지 클래스 이름. */
    private Map<String, String> pageClasses;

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Both maps are keyed by the same page keyword, so a page's input values and its class are
     * found under one key; either map stays null until set.
     */
    public Map<String, Map<String, Object>> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Map<String, Object>> parameters) {
        this.parameters = parameters;
    }

    public Map<String, String> getPageClasses() {
        return pageClasses;
    }

    public void setPageClasses(Map<String, String> pageClasses) {
        this.pageClasses = pageClasses;
    }
}
