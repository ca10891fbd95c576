/*
 * Maps each constant to its fixed string configuration key, which getKey returns.
 */
package com.fenratra.designer.rest.common.config;

public enum IfxKey {

    STREAM_MIME_TYPE("stream.mime.type"),
    DEFAULT_TIMEOUT("default.session.timeout"),
    ;

    private final String key;

    private IfxKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

}
