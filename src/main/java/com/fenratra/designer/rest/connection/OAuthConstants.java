/*
 * Groups OAuth parameter names and values as string constants in a class that cannot be
 * instantiated.
 */
package com.fenratra.designer.rest.connection;

/**
 * OAuth request parameter names and values.
 */
public final class OAuthConstants {

    // --- Query Parameters ---
    public static final String PARAM_ACCESS_TYPE = "access_type";
    public static final String PARAM_PROMPT = "prompt";
    public static final String PARAM_CLIENT_ID = "client_id";
    public static final String PARAM_CLIENT_SECRET = "client_secret";

    // --- Values ---
    public static final String ACCESS_TYPE_OFFLINE = "offline";
    public static final String PROMPT_CONSENT = "consent";
    /**
     * These two values come from the OAuth 2.0 authorization code flow: "code" as response_type
     * and "authorization_code" as grant_type.
     */
    public static final String RESPONSE_TYPE_CODE = "code";
    public static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";

    private OAuthConstants() {
        // Prevent instantiation
    }
}
