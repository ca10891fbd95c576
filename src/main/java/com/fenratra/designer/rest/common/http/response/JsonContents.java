/*
 * Holds a JSON response body as UTF-8 bytes, encoded once at construction. The body comes either
 * from a JSON string the caller has already written, or from a ResponseBase envelope serialized
 * through the shared Gson instance. Length and stream both come from that byte array.
 */
package com.fenratra.designer.rest.common.http.response;

import com.fenratra.designer.rest.common.http.ContentType;
import com.fenratra.designer.rest.common.json.GsonProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JsonContents extends AbstractContents {

    private final byte[] jsonBytes;

    /**
     * The string is used as is, without any parsing or validation.
     */
    public static JsonContents fromJsonString(String json) {
        return new JsonContents(json);
    }

    /**
     * Private so that raw strings enter only through fromJsonString, keeping that path apart from
     * the ResponseBase constructor.
     */
    private JsonContents(String jsonString) {
        super();
        setContentType(ContentType.JSON.getValue() + "; charset=" + StandardCharsets.UTF_8.name());
        // Encoding up front makes getContentLength a byte count rather than a character count; for
        // example, "é" counts as 2 bytes.
        this.jsonBytes = jsonString.getBytes(StandardCharsets.UTF_8);
    }

    public JsonContents(ResponseBase object) {
        super();
        setContentType(ContentType.JSON.getValue() + "; charset=" + StandardCharsets.UTF_8.name());
        // Serializes the status/data map of the ResponseBase, so the envelope is the body itself,
        // through the shared Gson instance; the output depends on that instance's settings.
        String jsonString = GsonProvider.getInstance().toJson(object.getResult());
        this.jsonBytes = jsonString.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public long getContentLength() {
        // Always matches the number of bytes the stream will produce.
        return jsonBytes.length;
    }

    @Override
    public String getContentEncoding() {
        return StandardCharsets.UTF_8.name();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(jsonBytes);
    }
}
