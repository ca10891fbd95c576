/*
 * Serves an in-memory byte array as a response body. The length is the array size, and every
 * stream reads the same array from the start.
 */
package com.fenratra.designer.rest.common.http.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BytesContents extends AbstractContents {

    private final byte[] _contents;
    private final String _encoding;

    public BytesContents(byte[] contents, String contentType) {
        // Leaves the encoding null, so getContentEncoding reports none.
        this(contents, contentType, null);
    }

    public BytesContents(byte[] contents, String contentType, String encoding) {
        super();
        setContentType(contentType);
        // The array is stored without copying, so later changes by the caller show up in the body.
        _contents = contents;
        _encoding = encoding;
    }

    @Override
    public long getContentLength() {
        return _contents.length;
    }

    @Override
    public String getContentEncoding() {
        return _encoding;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call returns a fresh stream positioned at the first byte, so the body can be read
        // more than once.
        return new ByteArrayInputStream(_contents);
    }
}
