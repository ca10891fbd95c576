/*
 * Gives every response body the shared content-type and header handling, leaving length, encoding
 * and the byte stream to subclasses. Headers are stored in one lazily created map. Readers see
 * either empty results or a read-only view, and only setHeader writes to the map.
 */
package com.fenratra.designer.rest.common.http.response;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractContents implements Contents {

    private String _contentType;
    /**
     * Stays null until the first setHeader call, so a body with no headers never allocates a map.
     */
    private Map<String, String> _headerMap = null;

    @Override
    public String getContentType() {
        return _contentType;
    }

    @Override
    public void setContentType(String contentType) {
        _contentType = contentType;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (_headerMap == null) return Collections.emptyMap();
        // The view is read-only but live, so headers added later through setHeader appear in it.
        return Collections.unmodifiableMap(_headerMap);
    }

    @Override
    public String getHeaderValue(String key) {
        return _headerMap == null ? null : _headerMap.get(key);
    }

    @Override
    public Iterator<String> getHeaderKeys() {
        return _headerMap == null ? Collections.emptyIterator() : _headerMap.keySet().iterator();
    }

    @Override
    public void setHeader(String key, String value) {
        // LinkedHashMap keeps headers in insertion order. Setting an existing key again replaces
        // its value, and keys match case-sensitively.
        if (_headerMap == null) _headerMap = new LinkedHashMap<>();
        _headerMap.put(key, value);
    }

    @Override
    public boolean hasHeaders() {
        return _headerMap != null && !_headerMap.isEmpty();
    }
}
