/*
 * Wraps a single request id string as a response body.
 */
package com.fenratra.designer.rest.flow.dto;

public record FlowDebuggingResponse(String requestId) {
}
