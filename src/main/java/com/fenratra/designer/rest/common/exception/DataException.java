/*
 * Checked exception that records the map key whose value caused the failure.
 */
package com.fenratra.designer.rest.common.exception;

public class DataException extends Exception {

    private String key;

    public DataException(String key, String message) {
        super(message);
        this.key = key;
    }

    public DataException(String key, String message, Exception cause) {
        super(message, cause);
        this.key = key;
    }

    public String getKey() {
        return key;
    }


}
