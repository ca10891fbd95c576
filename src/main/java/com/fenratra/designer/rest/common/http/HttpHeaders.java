package com.fenratra.designer.rest.common.http;

/**
 * Enum class that defines the available HTTP headers in REST API.
 */
public enum HttpHeaders {

    /** Content-Type header. */
    CONTENT_TYPE("Content-Type"),

    /** Content-Disposition header. */
    CONTENT_DISPOSITION("Content-Disposition"),

    /** Content-Encoding header. */
    CONTENT_ENCODING("Content-Encoding"),
    
    /** Content-Length header. */
    CONTENT_LENGTH("Content-Length"),

    /** Date header. */
    DATE("Date"),

    /** Expires header. */
    EXPIRES("Expires"),

    /** Cache-Control header. */
    CACHE_CONTROL("Cache-Control"),

    /** Pragma header. */
    PRAGMA("Pragma"),

    /** X-AS-SessionId header. */
    X_AS_SESSION_ID("X-As-SessionId"),

    /** X-AS-RequestId header. */
    X_AS_REQUEST_ID("X-As-RequestId"),

    /** X-AS-ReturnValue header. */
    X_AS_RETURN_VALUE("X-As-ReturnValue");

    /** The key. */
    private final String key;

    /**
     * Instantiates a new HTTP headers.
     *
     * @param key the key
     */
    private HttpHeaders(String key) {
        // The key is the exact header name written; the custom names use "X-As-" casing, which is
        // fine because HTTP header names compare case-insensitively.
        this.key = key;
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    public String getKey() {
        // Use this rather than name(), which has underscores.
        return key;
    }

}
