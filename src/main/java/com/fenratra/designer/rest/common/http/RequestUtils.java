package com.fenratra.designer.rest.common.http;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.ValueType;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.JsonUtils;
import com.fenratra.designer.rest.common.parser.Parser;
import com.fenratra.designer.rest.common.util.ConstantValues;
import com.fenratra.designer.rest.common.util.DataUtils;
import com.infoteria.fenratra.util.StringUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The Class RequestUtils.
 */
public final class RequestUtils {

    /** Private constructor to prevent instantiation. */
    private RequestUtils() {

    }

    /**
     * Parses the JSON request body into an object of the given class.
     *
     * @param <T> the generic type of the target object
     * @param reqCtx the request context
     * @param clazz the target class
     * @return the target object
     * @throws RestException the rest exception
     */
    public static <T> T parseRequestBody(RequestContext reqCtx, Class<T> clazz) throws RestException {

        // The body is parsed as JSON without a content type check, unlike
        // parseRequestJsonAsDataMap; empty or malformed bodies are left to JsonUtils.
        String jsonBody = reqCtx.getRequestBodyAsString();

        return JsonUtils.parseString(jsonBody, clazz);
    }

    /**
     * Parses the JSON request body into an object of the given type.
     *
     * @param <T> the generic type of the target object
     * @param reqCtx the request context
     * @param typeOfT the type of the target
     * @return the target object
     * @throws RestException the rest exception
     */
    public static <T> T parseRequestBody(RequestContext reqCtx, Type typeOfT) throws RestException {

        // Takes a Type rather than a Class so generic targets, such as a List of a bean type, keep
        // their element type.
        String jsonBody = reqCtx.getRequestBodyAsString();

        return JsonUtils.parseString(jsonBody, typeOfT);
    }

    /**
     * Parses the JSON of request body as DataMap
     * 
     * @param context the request context
     * @param parser the JSON parser
     * @return DataMap
     * @throws RestException 2303 if the content type is not JSON, or if parsing fails
     */
    public static DataMap parseRequestJsonAsDataMap(RequestContext context, Parser<DataMap> parser)
        throws RestException {
        String json = context.getRequestBodyAsString();
        String contentType = context.getHttpServletRequest().getContentType();
        // Only the start of the header is compared, so a suffix such as "; charset=UTF-8" still
        // passes; the comparison is case-sensitive and a missing header fails.
        if (contentType == null || !contentType.startsWith(ContentType.JSON.getValue())) {
            // Code 2303 falls in the 2000 range and becomes HTTP 400.
            throw new RestException(2303, contentType);
        }
        return parser.parse(json);
    }

    /**
     * Gets the parameter from the given request context.
     *
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @param allowedValues the allowed values, if the parameter is restricted to a set of values
     * @param required if the parameter is required
     * @return the parameter value
     * @throws RestException if the parameter is required but missing
     * @throws RestException if the parameter value is not one of the allowed values
     */
    public static String getParameter(RequestContext context,
                                      String name,
                                      String defaultValue,
                                      List<String> allowedValues,
                                      boolean required) throws RestException {

        // For required parameters only a null value is rejected; a present but empty value passes
        // and yields defaultValue, unlike getParameterAsInt, which also rejects empty.
        String value = context.getParameter(name);

        // if it's required, but missing, throw RestException
        if (required && value == null) {
            throw new RestException(2002, name);
        }

        // if there is no value, return default value
        if (StringUtil.isEmpty(value)) {
            // defaultValue is returned as is and is never checked against allowedValues.
            return defaultValue;
        }

        // if allowedValues is not null and the value is not one of the allowed
        // values, throw RestException
        if (allowedValues != null && !allowedValues.contains(value)) {
            // List.contains makes the match exact and case-sensitive: "JSON" fails when only
            // "json" is allowed.
            throw new RestException(2001, name);
        }

        return value;
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @param required if the parameter is required
     * @return the parameter value
     * @throws RestException if the parameter is required but missing
     */
    public static String getParameter(RequestContext context,
                                      String name,
                                      String defaultValue,
                                      boolean required) throws RestException {

        // A null list means any value is allowed.
        return getParameter(context, name, defaultValue, null, required);
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @return the parameter value
     */
    public static String getParameter(RequestContext context, String name, String defaultValue) throws RestException {

        // Optional: a missing parameter returns defaultValue without error.
        return getParameter(context, name, defaultValue, false);
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @return the parameter value
     */
    public static String getParameter(RequestContext context, String name) throws RestException {

        // With no default, a missing or empty parameter returns null.
        return getParameter(context, name, null, false);
    }

    /**
     * Gets the required parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @return the parameter value
     * @throws RestException if the parameter is required but missing
     */
    public static String getRequiredParameter(RequestContext context, String name) throws RestException {

        // Required here rejects only null; an empty value still returns null.
        return getParameter(context, name, null, true);
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @param required if the parameter is required
     * @return the parameter value
     * @throws RestException if the parameter is required but missing
     */
    private static int getParameterAsInt(RequestContext context,
                                         String name,
                                         Integer defaultValue,
                                         boolean required) throws RestException {

        // Unlike getParameter, required here rejects an empty value as well as a missing one.
        String value = context.getParameter(name);

        // if it's required, but missing, throw RestException
        if (required && StringUtil.isEmpty(value)) {
            throw new RestException(2002, name);
        }

        // if there is no value, return default value
        if (StringUtil.isEmpty(value) && defaultValue != null) {
            // When defaultValue is null, an empty value is not returned here and goes on to
            // conversion.
            return defaultValue;
        }

        try {
            return DataUtils.getIntegerByString(value, name);
        } catch (DataTypeMismatchException e) {
            // Non-numeric text such as "abc" is reported as code 2003, naming the parameter and
            // the NUMBER type.
            throw new RestException(2003, name, ValueType.NUMBER.getValue(), e);
        }
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @return the parameter value
     */
    public static int getParameterAsInt(RequestContext context, String name, Integer defaultValue) throws RestException {

        // Optional: a missing or empty value returns defaultValue, or goes to conversion when that
        // is null.
        return getParameterAsInt(context, name, defaultValue, false);
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @return the parameter value
     */
    public static int getParameterAsInt(RequestContext context, String name) throws RestException {

        // Missing or empty parameters yield 0, so a real 0 cannot be told apart from absence.
        return getParameterAsInt(context, name, Integer.valueOf(0), false);
    }

    /**
     * Gets the required parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @return the parameter value
     * @throws RestException if the parameter is required but missing
     */
    public static int getRequiredParameterAsInt(RequestContext context, String name) throws RestException {

        // The default 0 is never used, since a required empty value throws 2002 first.
        return getParameterAsInt(context, name, Integer.valueOf(0), true);
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @param required if the parameter is required
     * @return the parameter value
     * @throws RestException if the parameter is required but missing
     */
    private static boolean getParameterAsBoolean(RequestContext context,
                                                 String name,
                                                 Boolean defaultValue,
                                                 boolean required) throws RestException {

        // Empty means null or empty here; a required empty value throws 2002, and an optional one
        // returns defaultValue when that is given.
        String value = context.getParameter(name);

        // if it's required, but missing, throw RestException
        if (required && StringUtil.isEmpty(value)) {
            throw new RestException(2002, name);
        }

        // if there is no value, return default value
        if (!required && defaultValue != null && StringUtil.isEmpty(value)) {
            return defaultValue;
        }

        // Only text equal to ConstantValues.TRUE or FALSE, ignoring case, is accepted; an empty
        // value with no default also lands here and fails with 2003.
        if (!ConstantValues.TRUE.equalsIgnoreCase(value) && !ConstantValues.FALSE.equalsIgnoreCase(value)) {
            throw new RestException(2003, name, ValueType.BOOLEAN.getValue());
        }

        // Boolean.parseBoolean ignores case, so "TRUE" and "True" both give true.
        return Boolean.parseBoolean(value);
    }

    /**
     * Gets the parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @return the parameter value
     */
    public static boolean getParameterAsBoolean(RequestContext context, String name, Boolean defaultValue)
        throws RestException {

        // A null defaultValue makes an absent parameter an error (2003) rather than false.
        return getParameterAsBoolean(context, name, defaultValue, false);
    }

    /**
     * Gets the required parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @return the parameter value
     * @throws RestException if the parameter is required but missing
     */
    public static boolean getRequiredParameterAsBoolean(RequestContext context, String name) throws RestException {

        // A missing or empty value throws 2002; there is no default.
        return getParameterAsBoolean(context, name, null, true);
    }

    /**
     * Gets the path parameter from the given request context.
     *
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @param allowedValues the allowed values, if the parameter is restricted to a set of values
     * @param required if the parameter is required
     * @return the path parameter value
     * @throws RestException if the parameter is required but missing
     * @throws RestException if the parameter value is not one of the allowed values
     */
    public static String getPathParameter(RequestContext context,
                                          String name,
                                          String defaultValue,
                                          List<String> allowedValues,
                                          boolean required) throws RestException {

        // Path parameters follow the same rules as getParameter: only null fails the required
        // check, and an empty value returns defaultValue.
        String value = context.getPathParameter(name);

        // if it's required, but missing, throw RestException
        if (required && value == null) {
            throw new RestException(2002, name);
        }

        // if there is no value, return default value
        if (StringUtil.isEmpty(value)) {
            return defaultValue;
        }

        // if allowedValues is not null and the value is not one of the allowed
        // values, throw RestException
        if (allowedValues != null && !allowedValues.contains(value)) {
            // Matching against allowedValues is exact and case-sensitive.
            throw new RestException(2001, name);
        }

        return value;
    }

    /**
     * Gets the path parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @param required if the parameter is required
     * @return the path parameter value
     * @throws RestException if the parameter is required but missing
     */
    public static String getPathParameter(RequestContext context,
                                          String name,
                                          String defaultValue,
                                          boolean required) throws RestException {

        return getPathParameter(context, name, defaultValue, null, required);
    }

    /**
     * Gets the path parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @param defaultValue the default value if the parameter does not exist
     * @return the path parameter value
     */
    public static String getPathParameter(RequestContext context, String name, String defaultValue)
        throws RestException {

        return getPathParameter(context, name, defaultValue, false);
    }

    /**
     * Gets the path parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @return the path parameter value
     */
    public static String getPathParameter(RequestContext context, String name) throws RestException {

        // Returns null when the path parameter is absent or empty.
        return getPathParameter(context, name, null, false);
    }

    /**
     * Gets the required path parameter from the given request context.
     * 
     * @param context the request context
     * @param name the parameter name
     * @return the path parameter value
     * @throws RestException if the parameter is required but missing
     */
    public static String getRequiredPathParameter(RequestContext context, String name) throws RestException {

        // An empty path parameter value passes the required check and returns null.
        return getPathParameter(context, name, null, true);
    }

}
