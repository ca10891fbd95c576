/*
 * Defines the integer error codes used by the REST layer and one shared formatter that turns a
 * code into message text. The codes are grouped in ranges named by the group comments, for example
 * the 2000s for parameter and data checks, the 4000s for missing resources and the 5000s for
 * server failures. The single instance is built when the class loads, from
 * ErrorInfoResourceBundle, whose keys are these codes written as decimal strings. A code therefore
 * has message text only when that bundle holds a row for it.
 */
package com.fenratra.designer.rest.common.messages;

import com.infoteria.fenratra.util.resource.MessageFormatByResource;

import java.util.ResourceBundle;

/**
 * Error information constants and message formatting.
 *
 */
public class ErrorInfo extends MessageFormatByResource {

    /**
     * Parameter validation errors (2000 range)
     */
    public static final int BAD_REQUEST = 2000;
    /**
     * The parameter codes follow BAD_REQUEST in sequence. Their templates take the parameter name
     * as %1, and the type-mismatch and minimum-length ones also take %2.
     */
    public static final int PARAMETER_WRONG_VALUE = 2001;
    public static final int PARAMETER_NO_VALUE = 2002;
    public static final int PARAMETER_TYPE_MISMATCH = 2003;
    public static final int PARAMETER_LENGTH_MIN = 2004;

    /**
     * Data validation errors (2100 range)
     */
    public static final int KEY_WRONG_VALUE = 2101;
    public static final int KEY_NO_VALUE = 2102;
    public static final int KEY_TYPE_MISMATCH = 2103;
	public static final int JSON_MAP_TYPE_MISMATCH = 2104;
	/**
	 * JsonParser throws JSON_INVALID_TYPE and JSON_DIFFERENT_TYPE with the offending JSON key as
	 * the only extra argument, matching the single %1 in their templates.
	 */
	public static final int JSON_INVALID_TYPE = 2105;
	public static final int JSON_DIFFERENT_TYPE = 2106;
    public static final int KEY_LENGTH_MIN = 2107;
    public static final int KEY_WRONG = 2108;

    /**
     * File operation errors (2200 range)
     */
    public static final int UPLOAD_FILE_EXIST = 2201;
    public static final int UPLOAD_FILE_NAME = 2202;
    public static final int UPLOAD_FILE_NOT_FOUND = 2203;
    public static final int UPLOAD_CERTIFICATE_PARSE = 2204;
    public static final int UPLOAD_FILE_NOT_BACKUP = 2205;

    /**
     * Excel errors (2250 range)
     */
    public static final int EXCEL_DECRYPT_FAILED = 2251;

    /**
     * Request parsing errors (2300 range)
     */
	public static final int REQUEST_DATA_PARSE = 2301;
    /**
     * REQUEST_DATA_PARSE, just above, is the code JsonParser uses for malformed JSON, and
     * JsonUtils uses it both for Gson parse errors and for a null parse result.
     */
    public static final int REQUEST_DATA_READ = 2302;
	public static final int CONTENT_TYPE_INVALID = 2303;
    public static final int REQUEST_URL_PARSE = 2304;
    public static final int DATA_TIME_PARSE = 2305;
    public static final int DATA_DATE_PARSE = 2306;
    public static final int DATA_DATE_TIME_PARSE = 2307;

    /**
     * Authentication errors (2400 range)
     */
    public static final int WRONG_USERNAME = 2401;

    /**
     * Trigger errors (2500 range)
     */
    public static final int TRIGGER_EXISTS = 2501;
    public static final int TRIGGER_DUPLICATE = 2502;
    public static final int TRIGGER_PARAMETER_CONVERT_ERROR = 2503;

    /**
     * OAuth errors (2600 range)
     */
    public static final int OAUTH_INVALID_GRANT = 2601;

    /**
     * Flow template errors (2700 range)
     */
    public static final int FLOW_TEMPLATE_EXISTS = 2701;

    /**
     * Connection errors (2900 range)
     */
    public static final int CONNECTION_INIT = 2901;
    public static final int CONNECTION_ALREADY_EXIST = 2902;
    public static final int INVALID_CONNECTION_NAME = 2903;

    /**
     * Authorization errors (3000 range)
     */
    public static final int FORBIDDEN = 3000;
    public static final int NOT_LOGGED_IN = 3001;
    public static final int FAILED_LOG_IN = 3002;

    /**
     * Permission errors (3100 range)
     */
    public static final int REQUIRE_ROLE = 3101;
    public static final int FORBIDDEN_SYSTEM_CONNECTION = 3102;
    public static final int FEATURE_NOT_LICENSED = 3103;

    /**
     * Not found errors (4000 range)
     */
    public static final int NOT_FOUND = 4000;
    /**
     * The not-found codes run without gaps from 4000 to 4019. REQUEST_NOT_RUNNING and
     * REQUEST_NOT_BREAKABLE sit in this run even though their messages describe the state of a
     * request.
     */
    public static final int NOT_FOUND_URL = 4001;
    public static final int NOT_FOUND_USER = 4002;
    public static final int NOT_FOUND_SESSION = 4003;
    public static final int NOT_FOUND_CONNECTION = 4004;
    public static final int NOT_FOUND_LOG = 4005;
    public static final int NOT_FOUND_FILE = 4006;
    public static final int NOT_FOUND_ATTRIBUTE = 4007;
    public static final int NOT_FOUND_CONTEXT = 4008;
    public static final int NOT_FOUND_LOG_FILE = 4009;
    public static final int NOT_FOUND_LOG_PAGE = 4010;
    public static final int NOT_FOUND_FORM_METADATA = 4011;
    public static final int NOT_FOUND_PROJECT = 4012;
    public static final int NOT_FOUND_TRIGGER = 4013;
    public static final int NOT_FOUND_CALENDAR = 4014;
    public static final int NOT_FOUND_COMPONENT = 4015;
    public static final int REQUEST_NOT_RUNNING = 4016;
    public static final int REQUEST_NOT_BREAKABLE = 4017;
    public static final int NOT_FOUND_FLOW_TEMPLATE = 4018;
    public static final int NOT_FOUND_SHEET = 4019;

    /**
     * Server errors (5000 range)
     */
    public static final int SERVER_ERROR = 5000;
	public static final int FILE_READ = 5001;
	public static final int FILE_WRITE = 5002;
	public static final int FILE_PARSE = 5003;
	public static final int DELETING = 5004;
    /**
     * The server codes are not one contiguous run: files use 5001 to 5004, then 5101, 5201, 5501,
     * 5601 and 5701 each open a separate subgroup, and the OAuth server codes declared below take
     * 5301 to 5304.
     */
    public static final int COMMUNICATION_ERROR = 5101;
    public static final int SERVER_INTERNAL_ERROR = 5102;
    public static final int SERVICE_NOT_RUNNING = 5103;
    public static final int SERVER_EXEC_FLOW_FAILED = 5201;
    public static final int LOG_SEARCH = 5501;
    public static final int READ_JAR_FILE = 5601;
    public static final int CREATE_CONNECTION_ENTRY = 5602;
    public static final int CREATE_TRIGGER = 5603;
    public static final int EXCEL_APPLY_FAILED = 5701;
    public static final int EXCEL_READ_FAILED = 5702;

    /**
     * OAuth server errors (5300 range)
     */
    public static final int OAUTH_CLIENT_REQUEST_ERROR = 5301;
    public static final int OAUTH_SERVER_CONFIG_ERROR = 5302;
    public static final int OAUTH_UNKNOWN_ERROR = 5303;
    public static final int OAUTH_FLOW_SETUP_FAILED = 5304;

    /**
     * Method not allowed errors (6000 range)
     */
	public static final int METHOD_NOT_ALLOWED = 6000;

    /**
     * Gateway and service availability errors (9000 range)
     */
    public static final int SERVICE_UNAVAILABLE = 9001;
    public static final int SERVER_GATEWAY_TIMEOUT = 9002;
    public static final int BAD_GATEWAY = 9003;
    /**
     * This OAuth code lives in the 9000 group, while the other OAuth codes are 2601 and 5301 to
     * 5304.
     */
    public static final int OAUTH_CONNECTION_FAILED = 9004;

    /**
     * The instance is built eagerly during class initialization, for example on the first
     * getInstance call. A missing bundle therefore shows up as an initialization error at that
     * point rather than at a later message lookup.
     */
    private static ErrorInfo _instance = new ErrorInfo();

    /**
     * Get the singleton instance of ErrorInfo.
     *
     * @return ErrorInfo instance
     */
    public static ErrorInfo getInstance() {
        // Returns the one instance created at class load; nothing in this class replaces or resets
        // it.
        return _instance;
    }

    /**
     * Protected constructor for singleton pattern.
     */
    protected ErrorInfo() {
        // The bundle name is this class's fully qualified name plus the ResourceBundle suffix,
        // which resolves to ErrorInfoResourceBundle in this package. Renaming or moving either
        // class breaks the lookup.
        super("API", ResourceBundle.getBundle(ErrorInfo.class.getName() + "ResourceBundle"));
    }
}
