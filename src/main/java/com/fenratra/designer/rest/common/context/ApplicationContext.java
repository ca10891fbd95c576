/*
 * Declares access to the servlet context, its init parameters, and the current HTTP request and
 * response. Each init-parameter getter comes in string, int and boolean forms, and each form has
 * an overload that takes a default value.
 */
package com.fenratra.designer.rest.common.context;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ApplicationContext {
    ServletContext getServletContext();

    String getInitParameter(String key);

    String getInitParameter(String key, String defaultValue);

    int getInitParameterAsInt(String key);

    int getInitParameterAsInt(String key, int defaultValue);

    boolean getInitParameterAsBoolean(String key);

    boolean getInitParameterAsBoolean(String key, boolean defaultValue);

    HttpServletRequest getHttpServletRequest();

    HttpServletResponse getHttpServletResponse();
}
