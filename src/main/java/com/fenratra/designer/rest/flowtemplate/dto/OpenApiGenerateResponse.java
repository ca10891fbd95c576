package com.fenratra.designer.rest.flowtemplate.dto;

/**
 * 생성된 XFP.
 */
public record OpenApiGenerateResponse(String xfp) {
}
