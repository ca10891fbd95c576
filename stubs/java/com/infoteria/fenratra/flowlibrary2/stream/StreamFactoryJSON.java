// Stand-in for the host's JSON stream factory: the text must be valid JSON.
package com.infoteria.fenratra.flowlibrary2.stream;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class StreamFactoryJSON extends StreamFactoryText {
    StreamFactoryJSON() {
        super(StreamType.JSON);
    }

    @Override
    public StreamDataObject create(byte[] data) throws StreamException {
        if (data.length > 0) {
            try {
                JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new StreamException("Invalid JSON: " + e.getMessage(), e);
            }
        }
        return super.create(data);
    }
}
