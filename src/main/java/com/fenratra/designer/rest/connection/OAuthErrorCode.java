package com.fenratra.designer.rest.connection;

/**
 * Represents the standard error codes from an OAuth 2.0 provider.
 */
public enum OAuthErrorCode {

    INVALID_GRANT("invalid_grant"),
    INVALID_REQUEST("invalid_request"),
    INVALID_SCOPE("invalid_scope"),
    UNSUPPORTED_GRANT_TYPE("unsupported_grant_type"),
    INVALID_CLIENT("invalid_client"),
    UNAUTHORIZED_CLIENT("unauthorized_client"),
    /**
     * UNKNOWN is both the fallback for unmatched codes and the match for a provider that literally
     * sends "unknown".
     */
    UNKNOWN("unknown");

    private final String value;

    OAuthErrorCode(String value) {
        this.value = value;
    }

    /**
     * Static method to convert a string to the matching enum constant.
     * The comparison is case-insensitive.
     *
     * @param text The error code string from the provider.
     * @return The corresponding OAuthErrorCode enum, or UNKNOWN if no match is found.
     */
    public static OAuthErrorCode fromString(String text) {
        // The comparison ignores case, so "INVALID_GRANT" maps to INVALID_GRANT. A null text never
        // matches because equalsIgnoreCase(null) is false, so it falls through to UNKNOWN.
        for (OAuthErrorCode b : OAuthErrorCode.values()) {
            if (b.value.equalsIgnoreCase(text)) {
                return b;
            }
        }
        return UNKNOWN;
    }
}
