/*
 * Maps each constant to a fixed string key returned by getKey; STREAM_MIME_TYPE uses the same
 * string as IfxKey.STREAM_MIME_TYPE.
 */
package com.fenratra.designer.rest.common.config;

public enum ServletContextKey {

    STREAM_MIME_TYPE("stream.mime.type"),
    HANDLER("com.infoteria.fenratra.designer.rest.core.handler.RestHandler"),
    ;

    private final String key;

    private ServletContextKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

}
