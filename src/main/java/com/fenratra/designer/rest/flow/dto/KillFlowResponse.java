/*
 * Wraps a single component name string as a response body.
 */
package com.fenratra.designer.rest.flow.dto;

public record KillFlowResponse(String componentName) {
}
