/*
 * Holds an XML string as UTF-8 bytes for a response body, with the content type fixed to
 * application/xml.
 */
package com.fenratra.designer.rest.common.http.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class XmlContents extends AbstractContents {

    private final byte[] xmlBytes;

    public XmlContents(String xmlString) {
        setContentType("application/xml; charset=" + StandardCharsets.UTF_8.name());
        // A null string becomes an empty body of length 0 instead of failing.
        String content = xmlString != null ? xmlString : "";
        this.xmlBytes = content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public long getContentLength() {
        return xmlBytes.length;
    }

    @Override
    public String getContentEncoding() {
        return StandardCharsets.UTF_8.name();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(xmlBytes);
    }
}
