package com.fenratra.designer.rest.common.http;

/**
 * HTTP constants
 */
public final class HttpConstants {
    /** HTTP header : no-cache */
    public static final String HEADER_NO_CACHE = "no-cache";

    /**
     * private constructor to prevent instantiation
     */
    private HttpConstants() {
        /* do nothing */
    }
}
