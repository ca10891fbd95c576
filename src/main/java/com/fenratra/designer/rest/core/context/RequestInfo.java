package com.fenratra.designer.rest.core.context;

import com.fenratra.designer.rest.common.http.FormatType;

/**
 * Class that holds basic information contained in the request.
 *
 */
public class RequestInfo {

    private String _apiUrl;
    private String _format;
    private FormatType _formatType =FormatType.JSON;
    private String _encoding ="utf-8";


    /**
     * Constructor
     * @param apiurl URL
     */
    public RequestInfo(final String apiurl){
        // The JSON label makes format() return FormatType.JSON for this constructor.
        this(apiurl, FormatType.JSON.getLabel());
    }

    /**
     * Constructor
     * @param apiurl URL
     * @param format format
     */
    public RequestInfo(final String apiurl, final String format){
        _apiUrl =apiurl;
        _format =format;
        // format() keeps the type chosen here, because setFormat changes only the string returned
        // by getFormat.
        _formatType =getFormatType(format);
    }

    /**
     * Gets the URL.
     * @return URL
     */
    public String getApiUrl(){
        return _apiUrl;
    }

    /**
     * gets the format type.
     * @return format type
     */
    public FormatType format(){
        return _formatType;
    }

    /**
     * Sets the format.
     * @param fmt format
     */
    public void setFormat(final String fmt){
        _format =fmt;
    }

    /**
     * Gets the format.
     * @return format
     */
    public String getFormat(){
        return _format;
    }

    /**
     * Gets the encoding type.
     * @return encoding type
     */
    public String getEncoding(){
        return _encoding;
    }

    /**
     * Sets the encoding type.
     * @param enc encoding type
     */
    public void setEncoding(final String enc){
        _encoding =enc;
    }

    @Override
    public String toString(){
        final StringBuilder buf =new StringBuilder();
        buf.append(_apiUrl).append(" ").append(_format).append(" ").append(_encoding);
        return buf.toString();
    }

    /**
     * The match ignores case. Any other label, including null, maps to MULTI_FORMAT.
     */
    private FormatType getFormatType(final String format){
        if (FormatType.JSON.getLabel().equalsIgnoreCase(format)){
            return FormatType.JSON;
        }
        return FormatType.MULTI_FORMAT;
    }
}
