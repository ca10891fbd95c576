/*
 * Each constant keeps the lower-case word, "success" or "failure", that getValue returns for the
 * envelope.
 */
package com.fenratra.designer.rest.common.http;

/**
 * The "status" of the response envelope.
 */
public enum ResponseStatus {

    SUCCESS("success"),

    FAILURE("failure");

    private final String value;

    private ResponseStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
