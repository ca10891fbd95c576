/*
 * Maps owner-scope strings to constants; "system" and "user" have matches, and UNKNOWN, holding
 * null, is the fallback.
 */
package com.fenratra.designer.rest.connection;

/**
 * Owner scope of a connection.
 */
public enum ConnectionOwnerType {
    SYSTEM("system"),
    USER("user"),
    UNKNOWN(null);

    private final String value;

    ConnectionOwnerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static ConnectionOwnerType fromValue(String value) {
        for (ConnectionOwnerType type : values()) {
            // Comparison ignores case, so "User" yields USER; a null input never matches, and
            // UNKNOWN's null value is skipped.
            if (type.value != null && type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
