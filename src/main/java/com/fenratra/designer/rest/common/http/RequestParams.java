/*
 * Maps each request parameter to the exact, case-sensitive name a client sends it under, for
 * example PAGE_SIZE to "pageSize". Each constant holds one fixed key string, and getKey and
 * toString both return it, so a constant can stand wherever a parameter name string is expected.
 */
package com.fenratra.designer.rest.common.http;

/**
 * HTTP request parameter name
 */
public enum RequestParams {
    USERNAME("username"),

    /**
     * RequestLogBuilder replaces a parameter's value with asterisks when its key contains
     * "password", "passphrase" or "secret" in any case. That covers this key, KEY_FILE_PASSPHRASE,
     * OAUTH_CLIENT_SECRET and EXECUTE_PASSWORD.
     */
    PASSWORD("password"),

    TIMEOUT("timeout"),

    SESSION_ID("sessionId"),

    NAME("name"),

    TYPE("type"),

    LANG("lang"),

    CODE("code"),

    STATE("state"),

    SRC_NAME("srcName"),

    DEST_NAME("destName"),

    OWNER_TYPE("ownerType"),

    DYNAMIC("dynamic"),

    HOST_NAME("hostName"),

    PROTOCOL("protocol"),

    PORT("port"),

    ENCODING("encoding"),

    KEY_FILE("keyFile"),

    KEY_FILE_PASSPHRASE("keyFilePassphrase"),

    PASSIVE_MODE("passiveMode"),

    USE_PROXY("useProxy"),

    PARAMETERS("parameters"),

    MASKED_PARAMETERS("maskedParameters"),

    CONNECTION_POOL("connectionPool"),

    PROXY_SERVER("proxyServer"),

    USE_USER_CLIENT_CERT("useUserClientCert"),

    CLIENT_CERT_ALIAS("clientCertAlias"),

    USE_OAUTH("useOAuth"),

    URL("url"),

    OAUTH_CALLBACK_URL("oauthCallbackUrl"),

    OAUTH_AUTHORIZATION_SERVER_URL("oauthAuthorizationServerUrl"),

    OAUTH_TOKEN_SERVER_URL("oauthTokenServerUrl"),

    OAUTH_CLIENT_ID("oauthClientId"),

    OAUTH_CLIENT_SECRET("oauthClientSecret"),

    OAUTH_SCOPE("oauthScope"),

    OAUTH_USE_PROXY("oauthUseProxy"),

    OAUTH_CREDENTIALS_STORE_FOLDER("oauthCredentialsStoreFolder"),

    OAUTH_AUTH_COMMAND_SENDING_METHOD("oauthAuthCommandSendingMethod"),

    OAUTH_AUTH_TYPE("oauthAuthType"),

    DATE("date"),

    PAGE_SIZE("pageSize"),

    PAGE_NUMBER("pageNumber"),

    ORDER("order"),

    KEYWORD("keyword"),

    IS_AND("isAnd"),

    USE_SMTP_OVER_SSL("useSmtpOverSsl"),

    USE_START_TLS("useStartTls"),

    AUTHENTICATION_TYPE("authenticationType"),

    POP3_HOST_NAME("pop3HostName"),

    USE_POP_OVER_SSL("usePopOverSsl"),

    USE_START_TLS_FOR_POP("useStartTlsForPop"),

    POP3_PORT("pop3Port"),

    USE_APOP("useApop"),

    POP3_INTERVAL("pop3Interval"),

    SMTP_AUTHENTICATION_TYPE("smtpAuthenticationType"),

    LEVEL("level"),

    DB_TYPE("dbType"),

    DRIVER("driver"),

    SCHEMA("schema"),

    POOL("pool"),

    XA("xa"),

    MAILBOX("mailbox"),

    JNDI("jndi"),

    QUEUE_CONNECTION_FACTORY("queueConnectionFactory"),

    USE_IMAP4_OVER_SSL("useImap4OverSsl"),

    INITIAL_FACTORY("initialFactory"),

    OWNER("owner"),

    PROJECT("project"),

    FLOW("flow"),

    MODE("mode"),

    START_TIME("startTime"),

    END_TIME("endTime"),

    PROJECT_FILE("projectFile"),

    /**
     * Unlike the other keys, this one ends with a dot, so it reads as the start of a name rather
     * than a whole parameter name.
     */
    PREFIX_ARG_DOT("arg."),

    FILTER("filter"),

    START_DATE_TIME("startDateTime"),

    END_DATE_TIME("endDateTime"),

    EXECUTE_USER("executeUser"),

    EXECUTE_PASSWORD("executePassword"),

    ATTACHMENT_FLOW("attachmentFlow"),

    RUN_IF_MISSED("runIfMissed"),

    ON_HOLIDAY("onHoliday"),

    NEXT_EXECUTE_DATE_TIME("nextExecuteDateTime"),

    EXECUTE_TIME("executeTime"),

    TIME_OF_DAY("timeOfDay"),

    INTERVAL_SECONDS("intervalSeconds"),

    DAYS_OF_WEEK("daysOfWeek"),

    DAYS_OF_MONTH("daysOfMonth"),

    START_TIME_OF_DAY("startTimeOfDay"),

    END_TIME_OF_DAY("endTimeOfDay"),

    OPTION("option"),

    PROJECT_NAME("projectName"),

    FLOW_NAME("flowName"),

    CONNECTION_NAME("connectionName"),

    MAIL_DELETION_POLICY("mailDeletionPolicy"),

    SAME_TRANSACTION("sameTransaction"),

    HTML_HANDLING("htmlHandling"),

    QUEUE_NAME("queueName"),

    CONCURRENCY_POLICY("concurrencyPolicy"),

    DELETE_ON_RETURN_VALUE("deleteOnReturnValue"),

    MESSAGE_DELETION_POLICY("messageDeletionPolicy"),

    DELETION_TIMING("deletionTiming"),

    INCLUDE_SUBFOLDERS("includeSubfolders"),

    TABLE("table"),

    SQL("sql"),

    MAX("max"),

    HEADER("header"),

    REQUEST_ID("requestId"),

    COMPONENT("component"),

    FILE_DATA("fileData"),

    STREAM_TYPE("streamType"),

    STREAM_DATA("streamData"),

    REQUEST_DATA("requestData"),

    FILE_PATH("filePath"),

    VERIFY_AUTHENTICATION("verifyAuthentication");

    /**
     * Set once per constant in the constructor and never changed afterwards, so every lookup of a
     * constant yields the same name.
     */
    private final String _key;

    private RequestParams(String key) {
        _key = key;
    }

    /**
     * Returns the same value as toString, so callers may use either one.
     */
    public String getKey() {
        return _key;
    }

    /**
     * Returning the key instead of the constant name means concatenation and String.valueOf give
     * "sessionId" for SESSION_ID rather than "SESSION_ID". Enum valueOf still matches only the
     * constant name, so it cannot turn a key back into a constant.
     */
    @Override
    public String toString() {
        return _key;
    }
}
