/*
 * Pairs image bytes with the content type that the icon endpoint writes back unchanged.
 */
package com.fenratra.designer.rest.flowtemplate.dto;

public record FlowTemplateImageResponse(String contentType, byte[] bytes) {
}
