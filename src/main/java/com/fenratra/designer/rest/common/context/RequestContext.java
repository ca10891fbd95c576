/*
 * Extends the session context with per-request data: method name, API URL, parameters in string,
 * array, int and boolean forms, locales, format type, encoding, request info and the body. Path
 * parameters have a setter as well as a getter, unlike the other request values.
 */
package com.fenratra.designer.rest.common.context;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.FormatType;
import com.fenratra.designer.rest.core.context.RequestInfo;

import java.util.Enumeration;
import java.util.Locale;

public interface RequestContext extends SessionContext {
    String getMethodName();

    String getApiUrl();

    Enumeration<String> getParameterNames();

    String getParameter(String key);

    String[] getParameters(String key);
    
    String getParameter(String key, String defaultValue);

    int getParameterAsInt(String key);

    int getParameterAsInt(String key, int defaultValue);

    boolean getParameterAsBoolean(String key);

    boolean getParameterAsBoolean(String key, boolean defaultValue);

    Locale getLocale();

    Locale getDefaultLocale();

    FormatType getFormatType();

    String getEncoding();

    RequestInfo getRequestInfo();

    /**
     * Reading the body is the only request getter declared here to throw RestException.
     */
    String getRequestBodyAsString() throws RestException;

    String getPathParameter(String key);

    void setPathParameter(String key, String value);
}
