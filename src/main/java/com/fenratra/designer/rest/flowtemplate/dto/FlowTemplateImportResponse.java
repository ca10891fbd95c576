package com.fenratra.designer.rest.flowtemplate.dto;

import java.util.List;

/**
 * Import 응답. zip 을 풀어 등록된 템플릿의 displayName 목록.
 */
public class FlowTemplateImportResponse {

    private final List<String> displayNames;

    /**
     * The list is stored as given, not copied. Later changes by the caller show in the response.
     */
    public FlowTemplateImportResponse(List<String> displayNames) {
        this.displayNames = displayNames;
    }

    public List<String> getDisplayNames() { return displayNames; }
}
