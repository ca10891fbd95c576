/*
 * Holds the two strings reported when a run stops on an exception.
 */
package com.fenratra.designer.rest.flow.dto;

public record ExceptionBreakInfoDetail(String exceptionClass, String message) {
}
