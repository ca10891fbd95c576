/*
 * Base controller that requires authentication and accepts only JSON by default, and writes INFO
 * log lines about the current request. Each logInfo overload looks up a message by code and
 * arguments through LogInfo, then makeRequestLogMessage adds the logged-in user's canonical name,
 * the remote address and the API URL. When the caller asks for it, the JSON body and the
 * non-password parameters are added too, and RequestLogBuilder formats the result. Subclasses pass
 * their logger to the constructor.
 */
package com.fenratra.designer.rest.core.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.ContentType;
import com.fenratra.designer.rest.common.http.FormatType;
import com.fenratra.designer.rest.common.http.RequestLogBuilder;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.messages.LogInfo;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * The abstract implementation class of controller interface.
 *
 */
public abstract class AbstractController implements Controller{

    private final Logger _logger;

    protected AbstractController(final Logger logger){
        _logger =logger;
    }

    @Override
    public boolean requireAuthentication(final RequestContext ctx){
        // Returns true for every request; a subclass overrides this to serve an API without login.
        return true;
    }

    @Override
    public boolean supportedFormatType(final FormatType formatType){
        // MULTI_FORMAT requests are refused unless a subclass overrides this.
        return formatType==FormatType.JSON;
    }

    protected String getSessionId(final RequestContext context){
        return context.getSessionId();
    }

    protected User getCurrentUser(final RequestContext context)
        throws RestException
    {
        return context.getCurrentUser();
    }

    public Logger getLogger(){
        return _logger;
    }

    protected void logInfo(final RequestContext context, final int code, final boolean showParams)
        throws RestException
    {
        getLogger().info(makeRequestLogMessage(context, LogInfo.getInstance().getMessage(code), showParams));
    }

    protected void logInfo(final RequestContext context, final int code, final Object o1, final boolean showParams)
        throws RestException
    {
        getLogger().info(makeRequestLogMessage(context, LogInfo.getInstance().getMessage(code, o1), showParams));
    }

    protected void logInfo(final RequestContext context, final int code, final Object o1, final Object o2, final boolean showParams)
        throws RestException
    {
        getLogger().info(makeRequestLogMessage(context, LogInfo.getInstance().getMessage(code, o1, o2), showParams));
    }

    private String makeRequestLogMessage(final RequestContext context, final String message, final boolean showParamAndJson)
            throws RestException
    {
        String userName=null;
        // The user is looked up only when the session manager reports a login for a non-empty
        // session ID; otherwise userName stays null in the log.
        if (!StringUtil.isEmpty(context.getSessionId()) && context.getSessionManager().isLogin(context.getSessionId())) {
            try {
                userName =getCurrentUser(context).getCanonicalName();
            } catch (RestException e) {
                _logger.warn("Could not get user name even though session exists.", e);
            }
        }
        final String urlPath =context.getApiUrl();
        final String ip=context.getHttpServletRequest().getRemoteAddr();
        Map<String,Object> params=null;
        String requestBody=null;
        if (showParamAndJson) {
            final String contentType =context.getHttpServletRequest().getContentType();
            // startsWith lets a content type with parameters after the JSON value, such as a
            // charset, still match. A RestException from reading the body propagates out of
            // logInfo.
            if (contentType!=null && contentType.startsWith(ContentType.JSON.getValue())) {
                requestBody=context.getRequestBodyAsString();
            }
            params= new HashMap<String, Object>();
            final Enumeration<String> parameterNames=context.getParameterNames();
            while(parameterNames.hasMoreElements()) {
                final String parameterName=parameterNames.nextElement();
                // Names are lowercased before matching, so "newPassword" contains "password" and
                // its value never reaches the log.
                if(isPasswordParameter(parameterName)) {
                    continue;
                }
                params.put(parameterName, context.getParameter(parameterName));
            }
        }
        return RequestLogBuilder.buildApiLogMessage(userName, ip, message, urlPath, requestBody, params);
    }

    private boolean isPasswordParameter(final String name) {
        final String lowerCaseName=name.toLowerCase();
        return lowerCaseName.contains("password")
            || lowerCaseName.contains(RequestParams.PASSWORD.getKey().toLowerCase());
    }
}
