package com.fenratra.designer.rest.core.context;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.FormatType;
import com.fenratra.designer.rest.common.http.response.Contents;
import com.fenratra.designer.rest.common.session.SessionManager;
import com.fenratra.designer.rest.common.session.SessionObject;
import com.fenratra.designer.rest.common.session.UserSessionInfo;
import com.fenratra.designer.rest.common.util.DataUtils;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class stores information on process (request parameter, environment data, controller processing result, etc). Use this as an interface to respond to the request.
 *
 */
public class SimpleContext implements RequestContext, ResponseContext{

    private ServletContext _context;
    private HttpServletRequest _httpServletRequest;
    private HttpServletResponse _httpServletResponse;
    private SessionManager _sessionManager;
    private RequestInfo _requestInfo;
    private Contents _responseContents =null;
    private String _encoding;
    private String _sessionId =null;
    private int _returnStatus =HttpServletResponse.SC_OK;
    private HashMap<String,Object> _varMap =new HashMap<>();
    private String _requestBody =null;
    private HashMap<String, String> _paramMap =new HashMap<>();

    public SimpleContext(RequestInfo info, ServletContext context, HttpServletRequest request, HttpServletResponse response, SessionManager sessionManager){
        _requestInfo =info;
        _context =context;
        _httpServletRequest =request;
        _httpServletResponse =response;
        // The encoding is copied once here, so later changes to the RequestInfo do not reach this
        // context.
        _encoding =info.getEncoding();
        _sessionManager =sessionManager;
    }

    @Override
    public FormatType getFormatType(){
        return _requestInfo.format();
    }

    /**
     * Gets the HTTP method name.
     * @return HTTP method name
     */
    @Override
    public String getMethodName(){
        return _httpServletRequest.getMethod();
    }

    /**
     * Gets API URL.
     * @return URL
     */
    @Override
    public String getApiUrl(){
        return _requestInfo.getApiUrl();
    }

    /**
     * Gets the request information.
     * @return  request information
     * @see com.fenratra.designer.rest.core.context.RequestInfo
     */
    @Override
    public RequestInfo getRequestInfo(){
        return _requestInfo;
    }

    @Override
    public Enumeration<String> getParameterNames(){
        return _httpServletRequest.getParameterNames();
    }

    @Override
    public String getParameter(final String name){
        return _httpServletRequest.getParameter(name);
    }

    @Override
    public String[] getParameters(final String name){
        return _httpServletRequest.getParameterValues(name);
    }

    @Override
    public String getParameter(final String name, final String defaultValue){
        final String value =getParameter(name);
        // Only a missing parameter takes the default; an empty value is returned as it is.
        return (value ==null ? defaultValue : value);
    }

    @Override
    public int getParameterAsInt(final String name) {
        return getParameterAsInt(name, 0);
    }

    @Override
    public int getParameterAsInt(final String name, final int defaultValue){
        final String val =_httpServletRequest.getParameter(name);
        // A missing or empty value gives the default, and so does a value that DataUtils cannot
        // parse.
        if (StringUtil.isEmpty(val)){ return defaultValue; }
        try {
            return DataUtils.getIntegerByString(val, name);
        } catch (DataTypeMismatchException e){
            return defaultValue;
        }
    }

    @Override
    public boolean getParameterAsBoolean(final String name){
        return getParameterAsBoolean(name, false);
    }

    @Override
    public boolean getParameterAsBoolean(final String name, final boolean defaultValue){
        final String val =_httpServletRequest.getParameter(name);
        if (StringUtil.isEmpty(val)){ return defaultValue; }
        // Only "true", in any case, gives true; a present value such as "yes" or "1" gives false,
        // not the default.
        return Boolean.parseBoolean(val);
    }

    @Override
    public Locale getDefaultLocale(){
        return Locale.ENGLISH;
    }

    @Override
    public Locale getLocale(){
        //check request locale.
        final Locale locale =_httpServletRequest.getLocale();
        // Only English, Japanese and Chinese are supported; every other language falls back to
        // English.
        if (locale ==null){
            return getDefaultLocale();
        }
        final String lang =locale.getLanguage();
        final String country =locale.getCountry();
        // check support locale
        if (Locale.ENGLISH.getLanguage().equals(lang)){
            // The country is dropped, so "en-US" becomes plain English.
            return Locale.ENGLISH;
        } else if (Locale.JAPANESE.getLanguage().equals(lang)){
            return Locale.JAPANESE;
        }  else if (Locale.CHINESE.getLanguage().equals(lang)){
            // Chinese with no country, or with CN, maps to Locale.CHINA. Any other country is
            // kept, so "zh-TW" stays zh_TW.
            if (StringUtil.isEmpty(country)){
                return Locale.CHINA;
            } else if (Locale.CHINA.getCountry().equals(country)){
                return Locale.CHINA;
            } else {
                return Locale.of(lang, country);
            }
        }
        return getDefaultLocale();
    }

    /**
     * Gets a servlet context.
     * @return servlet context
     */
    @Override
    public ServletContext getServletContext() {
        return _context;
    }

    /**
     * Obtains the value of the specified initialization parameters.
     * @param key initialization parameter name
     * @return value of the specified initialization parameters
     */
    @Override
    public String getInitParameter(final String key){
        return getInitParameter(key, null);
    }

    /**
     * Obtains the value of the specified initialization parameters.
     * @param key initialization parameter name
     * @param defaultValue default initialization parameters value
     * @return value of the specified initialization parameters
     */
    @Override
    public String getInitParameter(final String key, final String defaultValue){
        final String s=_context.getInitParameter(key);
        // Only an absent parameter takes the default; an empty string is returned unchanged.
        return (s ==null ? defaultValue : s);
    }

    @Override
    public int getInitParameterAsInt(final String key) {
        return getInitParameterAsInt(key, 0);
    }

    /**
     * Obtains the value of the specified initialization parameters.
     * @param key initialization parameter name
     * @param defaultValue default initialization parameters value
     * @return value of the specified initialization parameters
     */
    @Override
    public int getInitParameterAsInt(final String key, final int defaultValue){
        // The one-argument lookup yields null when the parameter is absent, so absent and empty
        // both end in the default.
        final String val =getInitParameter(key);
        if (StringUtil.isEmpty(val)){ return defaultValue; }
        try {
            return DataUtils.getIntegerByString(val, key);
        } catch (DataTypeMismatchException e){
            return defaultValue;
        }
    }

    @Override
    public boolean getInitParameterAsBoolean(final String key){
        return getInitParameterAsBoolean(key, false);
    }

    /**
     * Obtains the value of the specified initialization parameters.
     * @param key initialization parameter name
     * @param defaultValue default initialization parameters value
     * @return value of the specified initialization parameters
     */
    @Override
    public boolean getInitParameterAsBoolean(final String key, final boolean defaultValue){
        final String val =getInitParameter(key);
        if (StringUtil.isEmpty(val)){ return defaultValue; }
        // Like Boolean.parseBoolean, any value other than "true" gives false rather than the
        // default.
        return Boolean.valueOf(val);
    }

    /**
     * Gets a request object of HTTP.
     * @return request object of HTTP
     */
    @Override
    public HttpServletRequest getHttpServletRequest(){
        return _httpServletRequest;
    }

    /**
     * Gets a response object of HTTP.
     * @return response object of HTTP
     */
    @Override
    public HttpServletResponse getHttpServletResponse(){
        return _httpServletResponse;
    }

    @Override
    public void setResponseContents(final Contents contents){
        _responseContents =contents;
    }

    @Override
    public Contents getResponseContents(){
        return _responseContents;
    }

    @Override
    public String getEncoding(){
        return _encoding;
    }

    @Override
    public Object putVar(final String name, final Object value){
        return _varMap.put(name, value);
    }

    @Override
    public Object getVar(final String name){
        return _varMap.get(name);
    }

    @Override
    public Set<String> getVarNames(){
        // This is the live key view of the map, so later putVar calls show up in it.
        return _varMap.keySet();
    }

    @Override
    public SessionManager getSessionManager() {
        return _sessionManager;
    }

    @Override
    public void setSessionId(final String sessionId){
        _sessionId =sessionId;
    }

    /**
     * Check the validity of the session information and to extract and return a user about the authenticated session.
     * @return a user about the authenticated session
     * @throws RestException if the session has no authenticated user
     * @see com.fenratra.designer.rest.common.exception.RestException
     */
    @Override
    public User getCurrentUser()
        throws RestException
    {
        // This throws 4003 when there is no session id, the id is unknown to the session manager,
        // or the session has no user.
        final SessionObject session =getSession();
        if (session!=null && session.getUser()!=null){
            return session.getUser();
        }
        throw new RestException(4003, getSessionId());
    }

    /**
     * Get the session information.
     * @return session information
     */
    private SessionObject getSession(){
        final String sessionId =getSessionId();
        // A null or empty id returns null without asking the session manager.
        if (!StringUtil.isEmpty(sessionId)){
            final UserSessionInfo info =_sessionManager.getInfo(sessionId);
            if (info !=null){
                return info.getSessionObject();
            }
        }
        return null;
    }

    /**
     * Get the requestBody.
     * @return requestBody
     */
    @Override
    public String getRequestBodyAsString()
        throws RestException
    {
        try {
            // The body stream can be read only once, so the first result is cached and every later
            // call returns it.
            if (_requestBody!=null){
                return _requestBody;
            }
            long contentLength=getHttpServletRequest().getContentLengthLong();
            // A length of zero, or -1 when the length is not known, gives an empty body without
            // reading the stream.
            if(contentLength<=0){
                _requestBody="";
            } else {
                byte[] bytes=getHttpServletRequest().getInputStream().readAllBytes();
                // The body is always decoded as UTF-8, whatever _encoding holds.
                _requestBody =new String(bytes, "utf-8");
            }
            return _requestBody;
        } catch(IOException e){
            // An I/O failure while reading is reported as RestException 2302, with the cause
            // attached.
            throw new RestException(2302, e);
        }
    }

    /**
     * Gets the session ID.
     * @return session ID
     */
    @Override
    public String getSessionId(){
        return _sessionId;
    }

    /**
     * Gets a return status.
     * @return return status
     */
    @Override
    public int getStatus(){
        return _returnStatus;
    }

    /**
     * Sets a return status.
     * @param status return status
     */
    @Override
    public void setStatus(final int status){
        _returnStatus =status;
    }

    @Override
    public String toString(){
        final StringBuilder s =new StringBuilder();
        // The vars are printed through their own toString, so every stored value appears in the
        // text.
        s.append("RequestInfo{").append(_requestInfo).append("} ")
         .append("vars{").append(_varMap).append("} ")
         .append("encoding {").append(_encoding).append("} ")
         .append("status {").append(_returnStatus).append('}');
        return s.toString();
    }

    /**
     * Gets the path parameter.
     * @param name name
     * @return parameter value
     */
    @Override
    public String getPathParameter(final String name) {
        // Returns null when the name was never set. Setting a name again replaces the earlier
        // value.
        return _paramMap.get(name);
    }

    /**
     * Sets the path parameter.
     * @param name name
     * @param value value
     */
    @Override
    public void setPathParameter(final String name, final String value) {
        _paramMap.put(name, value);
    }
}
