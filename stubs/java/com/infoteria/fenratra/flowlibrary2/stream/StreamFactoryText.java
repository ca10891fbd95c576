// Stand-in for the host's text stream factory (TEXT, HTML, CSV; XML and JSON below).
package com.infoteria.fenratra.flowlibrary2.stream;

import java.nio.charset.StandardCharsets;

public class StreamFactoryText extends StreamFactory {
    StreamFactoryText(int type) {
        super(type);
    }

    public StreamDataObject create(String text) throws StreamException {
        return create(text.getBytes(StandardCharsets.UTF_8));
    }
}
