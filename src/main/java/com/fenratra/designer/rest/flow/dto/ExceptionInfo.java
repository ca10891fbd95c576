/*
 * Holds an exception's class name and message for a status response.
 */
package com.fenratra.designer.rest.flow.dto;

public record ExceptionInfo(String exceptionClass, String message) {
}
