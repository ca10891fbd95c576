package com.fenratra.designer.rest.common.http;

/**
 * Enum class that defines the HTTP methods in REST API.
 */
public enum HttpMethod {
    
    /** GET request. */
    GET, 
    
    /** POST request. */
    POST, 
    
    /** PUT request. */
    PUT, 
    
    /** DELETE request. */
    DELETE, 
    
    /** HEAD request. */
    HEAD, 
    
    /** OPTIONS request. */
    OPTIONS, 
    
    /** PATCH request. */
    PATCH, 
    
    /** TRACE request. */
    TRACE;

    /**
     * Gets the HttpMethod from the given string.
     *
     * @param method the method
     * @return the HttpMethod
     */
    public static HttpMethod from(String method) {
        if (method == null) {
            return null;
        }
        try {
            // Input is trimmed and upper-cased, so " get " gives GET; null or an unknown name
            // returns null rather than throwing, so callers must check.
            return HttpMethod.valueOf(method.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
