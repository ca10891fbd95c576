// Stand-in for the host's XML stream factory: the text must be well-formed XML.
package com.infoteria.fenratra.flowlibrary2.stream;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class StreamFactoryXML extends StreamFactoryText {
    StreamFactoryXML() {
        super(StreamType.XML);
    }

    @Override
    public StreamDataObject create(byte[] data) throws StreamException {
        if (data.length > 0) {
            try {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
            } catch (Exception e) {
                throw new StreamException("Invalid XML: " + e.getMessage(), e);
            }
        }
        return super.create(data);
    }
}
