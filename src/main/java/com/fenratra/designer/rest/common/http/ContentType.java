/*
 * MIME types the API writes; each constant keeps the header text that getValue returns, such as
 * "application/zip".
 */
package com.fenratra.designer.rest.common.http;

public enum ContentType {

    JSON("application/json"),

    OCTET_STREAM("application/octet-stream"),

    ZIP("application/zip");

    private final String value;

    private ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
