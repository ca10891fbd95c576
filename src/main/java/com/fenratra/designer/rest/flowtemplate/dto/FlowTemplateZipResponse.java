package com.fenratra.designer.rest.flowtemplate.dto;

/** zip 바이트를 그대로 전달하는 응답. */
public record FlowTemplateZipResponse(byte[] bytes) {
}
