/*
 * Names the keys used in response maps and JSON bodies, each constant holding the exact key string
 * that gets written out. ResponseBase reads STATUS and DATA to build its envelope. Constants with
 * a group prefix such as OS_, JAVA_, LICENSE_, LOCATION_ or PROFILE_ carry only the short key,
 * without the prefix, so several constants share one string. Looking a constant up by its key
 * string is therefore ambiguous, and the constants cannot be told apart once written.
 */
package com.fenratra.designer.rest.common.http;

public enum ResponseParams {
    SESSION_ID("sessionId"),
    SYSTEM("system"),
    USER("user"),
    NAME("name"),
    DISPLAY_NAME("displayName"),
    ERROR_MESSAGE("errorMessage"),
    /**
     * ResponseBase stores the response payload under this key, and leaves it out when the payload
     * is null.
     */
    DATA("data"),
    /**
     * ResponseBase writes every response's status value under this key.
     */
    STATUS("status"),

    // OAuth
    OAUTH_CALLBACK_URL("oauthCallbackUrl"),
    OAUTH_AUTHORIZATION_SERVER_URL("oauthAuthorizationServerUrl"),
    OAUTH_TOKEN_SERVER_URL("oauthTokenServerUrl"),
    OAUTH_CLIENT_ID("oauthClientId"),
    OAUTH_SCOPE("oauthScope"),
    OAUTH_USE_PROXY("oauthUseProxy"),
    OAUTH_AUTH_COMMAND_SENDING_METHOD("oauthAuthCommandSendingMethod"),
    OAUTH_AUTH_TYPE("oauthAuthType"),
    AUTHORIZATION_CODE_REQUEST_URL("authorizationCodeRequestUrl"),

    TYPE("type"),
    VALUE("value"),
    FIELD("field"),
    VERSION("version"),
    OWNER("owner"),

    PROJECT("project"),

    STACK_TRACE("stackTrace"),

    USERNAME("username"),
    TIMEOUT("timeout"),

    CODE("code"),
    /**
     * The key is "major", not "versionMajor", because the group prefix is dropped, as it is for
     * the other prefixed constants below.
     */
    VERSION_MAJOR("major"),
    VERSION_BUILD("build"),

    LOCATION("location"),
    LOCATION_INSTALLATION_DIRECTORY("installationDirectory"),
    LOCATION_DATA_DIRECTORY("dataDirectory"),

    OS("os"),
    OS_ARCHITECTURE("architecture"),
    /**
     * Shares "name" with NAME and LICENSE_NAME, so only the enum constant, not the key, tells them
     * apart.
     */
    OS_NAME("name"),
    OS_VERSION("version"),
    OS_LOCALE("locale"),
    OS_TIMEZONE("timezone"),

    JAVA("java"),
    JAVA_VENDOR("vendor"),
    /**
     * Shares "version" with VERSION and OS_VERSION.
     */
    JAVA_VERSION("version"),
    JAVA_DATA_MODEL("dataModel"),

    LICENSE("license"),
    /**
     * Shares "type" with TYPE.
     */
    LICENSE_TYPE("type"),
    LICENSE_NAME("name"),
    LICENSE_EXPIRE_DATE("expireDate"),
    LICENSE_OPTIONS("options"),

    USE_SMTP_OVER_SSL("useSmtpOverSsl"),
    USE_START_TLS("useStartTls"),
    ENCODING("encoding"),
    AUTHENTICATION_TYPE("authenticationType"),

    POP3_HOST_NAME("pop3HostName"),
    USE_POP_OVER_SSL("usePopOverSsl"),
    USE_START_TLS_FOR_POP("useStartTlsForPop"),
    POP3_PORT("pop3Port"),
    USE_APOP("useApop"),
    POP3_INTERVAL("pop3Interval"),

    SMTP_AUTHENTICATION_TYPE("smtpAuthenticationType"),

    KEY_FILE("keyFile"),
    PASSIVE_MODE("passiveMode"),
    USE_USER_CLIENT_CERT("useUserClientCert"),
    CLIENT_CERT_ALIAS("clientCertAlias"),
    USE_OAUTH("useOAuth"),

    DB_TYPE("dbType"),
    DATABASETYPE("databasetype"),
    DRIVER("driver"),
    URL("url"),
    SCHEMA("schema"),
    POOL("pool"),
    XA("xa"),
    DYNAMIC("dynamic"),

    PROXY_SERVER("proxyServer"),

    REQUEST_ID("requestId"),

    HOST_NAME("hostName"),
    PROTOCOL("protocol"),
    MAILBOX("mailbox"),

    JNDI("jndi"),
    QUEUE_CONNECTION_FACTORY("queueConnectionFactory"),

    PARAMETERS("parameters"),
    MASKED_PARAMETERS("maskedParameters"),

    CONNECTION_POOL("connectionPool"),

    USE_IMAP4_OVER_SSL("useImap4OverSsl"),
    INITIAL_FACTORY("initialFactory"),

    FLOW("flow"),
    CONNECTION("connection"),
    ARGUMENTS("arguments"),

    ROW("row"),
    DATE_TIME("dateTime"),
    CATEGORY("category"),
    THREAD("thread"),
    LEVEL("level"),
    MESSAGE("message"),
    LOG("log"),
    MAX_PAGE_NUMBER("maxPageNumber"),

    HOME("home"),

    USE_PROXY("useProxy"),
    HOST("host"),
    PORT("port"),
    AUTH("auth"),
    USER_NAME("userName"),

    PALETTE_DEFINE("paletteDefine"),
    COMPONENTS("components"),
    FUNCTIONS("functions"),
    SYSTEM_VARIABLES("systemVariables"),
    MACROS("macros"),
    TYPES("types"),

    IS_COMPILED("isCompiled"),
    DEFAULT("default"),

    STREAM_TYPE("streamType"),
    STREAM("stream"),
    VALUES("values"),

    CACHE("cache"),

    TRIGGERS("triggers"),

    VARIABLES("variables"),

    /**
     * The PROFILE_ keys below use the bare metric names, for example executeMin rather than
     * profileExecuteMin.
     */
    PROFILE("profile"),
    PROFILE_PROJECT_NAME("projectName"),
    PROFILE_FLOW_NAME("flowName"),
    PROFILE_COMPONENT_NAME("componentName"),
    PROFILE_INIT_TIMESTAMP("initTimestamp"),
    PROFILE_INIT_TIME("initTime"),
    PROFILE_EXECUTE_COUNT("executeCount"),
    PROFILE_EXECUTE_MIN("executeMin"),
    PROFILE_EXECUTE_MAX("executeMax"),
    PROFILE_EXECUTE_SUM("executeSum"),
    PROFILE_EXECUTE_LOOP_COUNT("executeLoopCount"),
    PROFILE_LOOP_NOTHING_COUNT("loopNothingCount"),
    PROFILE_LOOP_MIN("loopMin"),
    PROFILE_LOOP_MAX("loopMax"),
    PROFILE_LOOP_SUM("loopSum"),
    PROFILE_COMMIT_COUNT("commitCount"),
    PROFILE_COMMIT_MIN("commitMin"),
    PROFILE_COMMIT_MAX("commitMax"),
    PROFILE_COMMIT_SUM("commitSum"),
    PROFILE_ROLLBACK_COUNT("rollbackCount"),
    PROFILE_ROLLBACK_MIN("rollbackMin"),
    PROFILE_ROLLBACK_MAX("rollbackMax"),
    PROFILE_ROLLBACK_SUM("rollbackSum"),
    PROFILE_END_FLOW_COUNT("endFlowCount"),
    PROFILE_END_FLOW_MIN("endFlowMin"),
    PROFILE_END_FLOW_MAX("endFlowMax"),
    PROFILE_END_FLOW_SUM("endFlowSum"),
    PROFILE_TERM_TIME("termTime"),
    PROFILE_TOTAL_TIME("totalTime"),
    /**
     * This lone semicolon closes the constant list, so a new constant can be appended before it
     * with a trailing comma.
     */
    ;

    /**
     * The literal key as written to output, fixed when the constant is created.
     */
    private final String _key;

    ResponseParams(String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }

    /**
     * Returns the key instead of the constant name, so string concatenation yields "status" rather
     * than "STATUS". Enum.valueOf still expects the constant name, and name() still returns it.
     */
    @Override
    public String toString() {
        return _key;
    }
}
