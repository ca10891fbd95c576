// Stand-in for the host's fixed-length stream factory (property "Encoding", default utf-8).
package com.infoteria.fenratra.flowlibrary2.stream;

public class StreamFactoryFixedString extends StreamFactory {
    StreamFactoryFixedString() {
        super(StreamType.FIXED_LENGTH);
    }

    public String getEncoding() {
        String enc = getProperty("Encoding");
        return enc == null || enc.isEmpty() ? "utf-8" : enc;
    }

    @Override
    public StreamDataObject create(byte[] data) {
        return new StreamDataObject(StreamType.FIXED_LENGTH, data, getFieldDefinition(), getEncoding());
    }
}
