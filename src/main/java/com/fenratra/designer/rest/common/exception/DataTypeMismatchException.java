/*
 * Adds the expected type name to DataException; DataMap passes display strings such as "number".
 */
package com.fenratra.designer.rest.common.exception;

public class DataTypeMismatchException extends DataException {
    private String type;

    public DataTypeMismatchException(String key, String type, String message) {
        super(key, message);
        this.type = type;
    }

    public DataTypeMismatchException(String key, String type, String message, Exception cause) {
        super(key, message, cause);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
