package com.fenratra.designer.rest.flowtemplate.dto;

/**
 * 등록된 템플릿 응답.
 */
public record FlowTemplateRegisterResponse(
        FlowTemplatesResponse.FlowCreatorRecord creator
) {
}
