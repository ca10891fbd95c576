package com.fenratra.designer.rest.common.http;

/**
 * Enum class that defines the HTTP status for each error in REST API
 */
public enum HttpErrorStatus {
    /** Bad Request. */
    BAD_REQUEST(400), 
    
    /** Forbidden. */
    FORBIDDEN(403), 
    
    /** Not Found. */
    NOT_FOUND(404), 
    
    /** Method Not Allowed. */
    METHOD_NOT_ALLOWED(405), 
    
    /** Internal Server Error. */
    SERVER_ERROR(500), 
    
    /** Bad Gateway. */
    BAD_GATEWAY(502), 
    
    /** Service Unavailable. */
    SERVICE_UNAVAILABLE(503), 
    
    /** Gateway Timeout. */
    GATEWAY_TIMEOUT(504);

    /** The http status. */
    private final int httpStatus;

    /**
     * Instantiates a new HTTP error status
     */
    private HttpErrorStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    /**
     * Gets the HTTP status
     *
     * @return the value
     */
    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Gets the HTTP status from the given error code
     *
     * @param errcode error code
     * @return the HTTP status
     */
    public static HttpErrorStatus fromErrorCode(int errcode) {
        // Error codes are grouped by thousands in half-open ranges: 2303 gives 400, 3xxx gives
        // 403, 4xxx gives 404 and 5201 gives 500.
        if (2000 <= errcode && errcode < 3000) {
            return BAD_REQUEST;

        } else if (3000 <= errcode && errcode < 4000) {
            return FORBIDDEN;

        } else if (4000 <= errcode && errcode < 5000) {
            return NOT_FOUND;

        } else if (5000 <= errcode && errcode < 6000) {
            return SERVER_ERROR;

        } else if (6000 <= errcode && errcode < 7000) {
            // The 6000 range gives 405, so the ranges do not follow status order.
            return METHOD_NOT_ALLOWED;

        } else if (9001 == errcode) {
            return SERVICE_UNAVAILABLE;

        } else if (9002 == errcode) {
            return GATEWAY_TIMEOUT;

        } else if (9003 == errcode
                   || 9004 == errcode) {
            return BAD_GATEWAY;

        } else {
            // Anything else falls back to 500, including codes below 2000, 7000 to 9000, and 9005
            // upward.
            return SERVER_ERROR;
        }

    }
}
