/*
 * Defines a response body as content type, length, encoding, an input stream and a header set. The
 * shared header and content-type handling lives in AbstractContents, and each implementation
 * supplies the rest.
 */
package com.fenratra.designer.rest.common.http.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public interface Contents {
    String getContentType();
    void setContentType(String contentType);

    long getContentLength();

    String getContentEncoding();

    InputStream getInputStream() throws IOException;

    Map<String, String> getHeaders();
    String getHeaderValue(String key);
    Iterator<String> getHeaderKeys();
    void setHeader(String key, String value);
    boolean hasHeaders();
}
