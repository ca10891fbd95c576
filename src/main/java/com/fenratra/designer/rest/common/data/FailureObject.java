/*
 * Immutable pair of a numeric failure code and its message.
 */
package com.fenratra.designer.rest.common.data;

public record FailureObject(int code, String message) {
}
