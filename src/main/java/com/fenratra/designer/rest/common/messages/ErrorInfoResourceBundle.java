/*
 * Supplies the English message template for every ErrorInfo code through the standard
 * ListResourceBundle mechanism. Keys are the codes written as decimal strings, so
 * REQUEST_DATA_PARSE, whose value is 2301, is stored under "2301". Building the keys with
 * Integer.toString from the constants keeps them in step if a code value changes. Templates mark
 * their arguments with numbered placeholders such as %1 and %2. A template may have none, as in
 * "Forbidden.", one, or two, as in PARAMETER_TYPE_MISMATCH.
 */
package com.fenratra.designer.rest.common.messages;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by name and creates it through its implicit public
 * no-argument constructor. The class must therefore stay public, keep that constructor and keep
 * the name ErrorInfo builds from its own name plus the ResourceBundle suffix. With the default
 * locale, getBundle first tries locale-suffixed variants of this name and falls back to this base
 * class when none exist.
 */
public class ErrorInfoResourceBundle extends ListResourceBundle {

    /**
     * ListResourceBundle calls getContents on the first lookup and copies the rows into its own
     * key map. The first element of each row is the key and must be a String, and the second is
     * the value returned for it. If two rows shared a key, only one of their values could ever be
     * returned, so each code needs a row of its own.
     */
    @Override
    public Object[][] getContents() {
        // A lookup for a code that has no row here makes ResourceBundle.getObject or getString
        // throw MissingResourceException. Any constant added to ErrorInfo without a matching row
        // in this array is therefore left with no message text.
        return contents;
    }

    /**
     * Holds one row for each ErrorInfo constant, 85 in all, grouped by the same ranges as the
     * constants. Row order only helps reading, because lookups go through the key map. The
     * ErrorInfo codes are compile-time int constants, so Integer.toString reads their inlined
     * values, and filling this array does not start ErrorInfo's own initialization, which is what
     * loads this bundle. Placeholder numbers need not appear in order: NOT_FOUND_TRIGGER reads
     * "The trigger %2 of the specified %1". The comma after the last row is allowed in Java array
     * initializers.
     */
    static final Object[][] contents = {
        // Parameter validation errors (2000 range)
        { Integer.toString(ErrorInfo.BAD_REQUEST), "Bad Request. %1" },
        { Integer.toString(ErrorInfo.PARAMETER_WRONG_VALUE), "The value of parameter %1 is not correct." },
        { Integer.toString(ErrorInfo.PARAMETER_NO_VALUE), "The value of parameter %1 is not set." },
        { Integer.toString(ErrorInfo.PARAMETER_TYPE_MISMATCH), "The value of parameter %1 is not a %2." },
        { Integer.toString(ErrorInfo.PARAMETER_LENGTH_MIN), "The length of parameter %1 can not be less than %2." },

        // Data validation errors (2100 range)
        { Integer.toString(ErrorInfo.KEY_WRONG_VALUE), "The value of key %1 is not correct." },
        { Integer.toString(ErrorInfo.KEY_NO_VALUE), "The value of key %1 is not set." },
        { Integer.toString(ErrorInfo.KEY_TYPE_MISMATCH), "The value of key %1 is not a %2." },
		{ Integer.toString(ErrorInfo.JSON_MAP_TYPE_MISMATCH), "All values in the map %1 should be %2." },
		{ Integer.toString(ErrorInfo.JSON_INVALID_TYPE), "The value type of key %1 is not valid." },
		{ Integer.toString(ErrorInfo.JSON_DIFFERENT_TYPE), "The value types in array %1 should be the same." },
        { Integer.toString(ErrorInfo.KEY_LENGTH_MIN), "The length of value of key %1 can not be less than %2." },
        { Integer.toString(ErrorInfo.KEY_WRONG), "The key %1 is not correct." },

        // File operation errors (2200 range)
        { Integer.toString(ErrorInfo.UPLOAD_FILE_EXIST), "A file with the same name already exists." },
        { Integer.toString(ErrorInfo.UPLOAD_FILE_NAME), "Unable to get the file name from the request." },
        { Integer.toString(ErrorInfo.UPLOAD_FILE_NOT_FOUND), "Unable to found file data from the request." },
        { Integer.toString(ErrorInfo.UPLOAD_CERTIFICATE_PARSE), "Error occured while parsing uploaded certificate." },
        { Integer.toString(ErrorInfo.UPLOAD_FILE_NOT_BACKUP), "The name of uploaded backup file is incorrect." },

        // Excel errors (2250 range)
        { Integer.toString(ErrorInfo.EXCEL_DECRYPT_FAILED), "Failed to decrypt with the password : %1." },

        // Request parsing errors (2300 range)
        { Integer.toString(ErrorInfo.REQUEST_DATA_PARSE), "Error occurred while parsing request data." },
        { Integer.toString(ErrorInfo.REQUEST_DATA_READ), "Error occurred while reading request data." },
        { Integer.toString(ErrorInfo.CONTENT_TYPE_INVALID), "Invalid content type : %1." },
        { Integer.toString(ErrorInfo.REQUEST_URL_PARSE), "Error occurred while parsing request URL." },
        { Integer.toString(ErrorInfo.DATA_TIME_PARSE), "Error occurred while parsing time : %1." },
        { Integer.toString(ErrorInfo.DATA_DATE_PARSE), "Error occurred while parsing date : %1." },
        { Integer.toString(ErrorInfo.DATA_DATE_TIME_PARSE), "Error occurred while parsing date time: %1." },

        // Authentication errors (2400 range)
        { Integer.toString(ErrorInfo.WRONG_USERNAME), "Incorrect password or user name." },

        // Trigger errors (2500 range)
        { Integer.toString(ErrorInfo.TRIGGER_EXISTS), "A trigger with the same type and name exists." },
        { Integer.toString(ErrorInfo.TRIGGER_DUPLICATE), "Trigger duplicate." },
        { Integer.toString(ErrorInfo.TRIGGER_PARAMETER_CONVERT_ERROR), "Failed to convert the %1 parameter's value. : %2 " },

        // OAuth errors (2600 range)
        { Integer.toString(ErrorInfo.OAUTH_INVALID_GRANT), "The authorization code is invalid or has expired. Please try to authenticate again." },

        // Flow template errors (2700 range)
        { Integer.toString(ErrorInfo.FLOW_TEMPLATE_EXISTS), "A flow template with the name %1 already exists." },

        // Connection errors (2900 range)
        { Integer.toString(ErrorInfo.CONNECTION_INIT), "Error occurred when initializing the specified connection." },
        { Integer.toString(ErrorInfo.CONNECTION_ALREADY_EXIST), "A connetion with the same name exists." },
        { Integer.toString(ErrorInfo.INVALID_CONNECTION_NAME), "Connection name is invalid. : %1" },

        // Authorization errors (3000 range)
        { Integer.toString(ErrorInfo.FORBIDDEN), "Forbidden." },
        { Integer.toString(ErrorInfo.NOT_LOGGED_IN), "Not logged in." },
        { Integer.toString(ErrorInfo.FAILED_LOG_IN), "Login failed." },

        // Permission errors (3100 range)
        { Integer.toString(ErrorInfo.REQUIRE_ROLE), "Do not have the required role : %1." },
        { Integer.toString(ErrorInfo.FORBIDDEN_SYSTEM_CONNECTION), "Not permitted to access system connections." },
        { Integer.toString(ErrorInfo.FEATURE_NOT_LICENSED), "This feature is not available in your current edition : %1" },

        // Not found errors (4000 range)
        { Integer.toString(ErrorInfo.NOT_FOUND), "Not Found." },
        { Integer.toString(ErrorInfo.NOT_FOUND_URL), "URL not found : %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_USER), "User not found : %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_SESSION), "Session not found : %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_CONNECTION), "Connection not found." },
        { Integer.toString(ErrorInfo.NOT_FOUND_LOG), "Log not found : %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_FILE), "File not found : %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_ATTRIBUTE), "Attribute not found : %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_CONTEXT), "Context not found : %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_LOG_FILE), "Log file not found." },
        { Integer.toString(ErrorInfo.NOT_FOUND_LOG_PAGE), "Please specify a page number not bigger than %1." },
        { Integer.toString(ErrorInfo.NOT_FOUND_FORM_METADATA), "Form metadata not found." },
        { Integer.toString(ErrorInfo.NOT_FOUND_PROJECT), "Project %1 not found." },
        { Integer.toString(ErrorInfo.NOT_FOUND_TRIGGER), "The trigger %2 of the specified %1 does not exist." },
        { Integer.toString(ErrorInfo.NOT_FOUND_CALENDAR), "The specified calendar '%1' was not found." },
        { Integer.toString(ErrorInfo.NOT_FOUND_COMPONENT), "The specified component '%1' was not found." },
        { Integer.toString(ErrorInfo.REQUEST_NOT_RUNNING), "Request is not running. : %1" },
        { Integer.toString(ErrorInfo.REQUEST_NOT_BREAKABLE), "Request is not breakable. : %1" },
        { Integer.toString(ErrorInfo.NOT_FOUND_FLOW_TEMPLATE), "Flow template %1 not found." },
        { Integer.toString(ErrorInfo.NOT_FOUND_SHEET), "Sheet not found : %1." },

        // Server errors (5000 range)
        { Integer.toString(ErrorInfo.SERVER_ERROR), "Internal Server Error. %1" },
        { Integer.toString(ErrorInfo.FILE_READ), "Error occurred while reading the file : %1." },
        { Integer.toString(ErrorInfo.FILE_WRITE), "Error occurred while writing the file : %1." },
        { Integer.toString(ErrorInfo.FILE_PARSE), "Error occurred while parsing the file : %1." },
        { Integer.toString(ErrorInfo.DELETING), "Error occurred when deleting file : %1." },
        { Integer.toString(ErrorInfo.COMMUNICATION_ERROR), "Server Communication Error." },
        { Integer.toString(ErrorInfo.SERVER_INTERNAL_ERROR), "Server Internal Error.  %1" },
        { Integer.toString(ErrorInfo.SERVICE_NOT_RUNNING), "Please start the service : %1." },
        { Integer.toString(ErrorInfo.SERVER_EXEC_FLOW_FAILED), "Failed to execute the flow. %1" },
        { Integer.toString(ErrorInfo.LOG_SEARCH), "Error Occurred when searching the log." },
        { Integer.toString(ErrorInfo.READ_JAR_FILE), "An error occurred while reading the JAR file." },
        { Integer.toString(ErrorInfo.CREATE_CONNECTION_ENTRY), "Failed to create the connection." },
        { Integer.toString(ErrorInfo.CREATE_TRIGGER), "Failed to create the trigger." },
        { Integer.toString(ErrorInfo.EXCEL_APPLY_FAILED), "Failed to generate the Excel file : %1." },
        { Integer.toString(ErrorInfo.EXCEL_READ_FAILED), "Failed to read the Excel file : %1." },

        // OAuth server errors (5300 range)
        { Integer.toString(ErrorInfo.OAUTH_CLIENT_REQUEST_ERROR), "There is a problem with the request to the authentication server. Please contact an administrator." },
        { Integer.toString(ErrorInfo.OAUTH_SERVER_CONFIG_ERROR), "There is a server configuration issue with authentication. Please contact an administrator." },
        { Integer.toString(ErrorInfo.OAUTH_UNKNOWN_ERROR), "An unexpected error occurred during authentication. Please contact an administrator." },
        { Integer.toString(ErrorInfo.OAUTH_FLOW_SETUP_FAILED), "An error occurred while preparing for authentication. Please contact an administrator." },

        // Method not allowed errors (6000 range)
        { Integer.toString(ErrorInfo.METHOD_NOT_ALLOWED), "Method Not Allowed. %1" },

        // Gateway and service availability errors (9000 range)
        { Integer.toString(ErrorInfo.SERVICE_UNAVAILABLE), "Service Unavailable." },
        { Integer.toString(ErrorInfo.SERVER_GATEWAY_TIMEOUT), "Gateway Timeout." },
        { Integer.toString(ErrorInfo.BAD_GATEWAY), "Bad Gateway." },
        { Integer.toString(ErrorInfo.OAUTH_CONNECTION_FAILED), "Failed to connect to the authentication service. Please try again later." },
    };
}
