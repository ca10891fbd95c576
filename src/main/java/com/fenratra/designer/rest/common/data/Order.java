/*
 * Each constant keeps the lower-case text, "asc" or "desc", that getValue returns for the API.
 */
package com.fenratra.designer.rest.common.data;

/**
 * Sort order of a listing.
 */
public enum Order {

    ASC("asc"),

    DESC("desc");

    private final String value;

    private Order(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
