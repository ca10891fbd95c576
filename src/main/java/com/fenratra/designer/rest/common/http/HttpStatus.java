package com.fenratra.designer.rest.common.http;

/**
 * Enum class that defines the available HTTP status codes in REST API.
 */
public enum HttpStatus {
    
    /** OK (200) response. */
    OK(200), 
    
    /** Accepted (202) response. */
    ACCEPTED(202), 
    
    /** No Content (204) response. */
    NO_CONTENT(204);

    /** The http status. */
    private final int httpStatus;

    /**
     * Instantiates a new HTTP status.
     *
     * @param httpStatus the http status
     */
    private HttpStatus(int httpStatus) {
        // Only success statuses live here; error statuses come from HttpErrorStatus.fromErrorCode.
        this.httpStatus = httpStatus;
    }

    /**
     * Gets the HTTP status.
     *
     * @return the HTTP status
     */
    public int getHttpStatus() {
        // Returns the numeric code, e.g. 204 for NO_CONTENT.
        return httpStatus;
    }
}
