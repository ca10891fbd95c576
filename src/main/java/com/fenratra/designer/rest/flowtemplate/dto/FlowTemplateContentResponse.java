package com.fenratra.designer.rest.flowtemplate.dto;

/**
 * 템플릿 콘텐츠 조회 응답.
 *
 * @param xfp 템플릿 xfp XML 문자열.
 */
public record FlowTemplateContentResponse(String xfp) {
}
