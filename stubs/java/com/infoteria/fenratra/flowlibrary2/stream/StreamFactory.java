// Stand-in for the host's stream factory: makes streams of one format (with its field definition and properties).
package com.infoteria.fenratra.flowlibrary2.stream;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StreamFactory {
    private final int type;
    private FieldDefinition fieldDefinition;
    private final Map<String, String> properties = new LinkedHashMap<>();

    StreamFactory(int type) {
        this.type = type;
    }

    /** 0 and 1023 (no or any format) give a factory that cannot create streams. */
    public static StreamFactory getInstance(int type) throws StreamException {
        return switch (type) {
            case StreamType.TEXT, StreamType.HTML, StreamType.CSV -> new StreamFactoryText(type);
            case StreamType.XML -> new StreamFactoryXML();
            case StreamType.JSON -> new StreamFactoryJSON();
            case StreamType.FIXED_LENGTH -> new StreamFactoryFixedString();
            case StreamType.NONE, StreamType.BINARY, StreamType.PARAMETER_LIST, StreamType.RECORD, StreamType.MIME,
                StreamType.ALL -> new StreamFactory(type);
            default -> throw new StreamException("Unknown stream type: " + type);
        };
    }

    /** A copy of the template: same type, field definition and properties. */
    public static StreamFactory getInstance(StreamFactory template) throws StreamException {
        StreamFactory f = getInstance(template.type);
        f.fieldDefinition = template.fieldDefinition;
        f.properties.putAll(template.properties);
        return f;
    }

    public int getType() {
        return type;
    }

    public FieldDefinition getFieldDefinition() {
        return fieldDefinition;
    }

    public void setFieldDefinition(FieldDefinition fieldDefinition) {
        this.fieldDefinition = fieldDefinition;
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public StreamDataObject create(byte[] data) throws StreamException {
        switch (type) {
            case StreamType.NONE, StreamType.ALL -> throw new StreamException("The stream format is not fixed");
            case StreamType.RECORD -> throw new StreamException("A Record stream cannot be made from bytes");
            case StreamType.PARAMETER_LIST -> {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setNamespaceAware(true);
                    return new StreamDataParameterList(dbf.newDocumentBuilder().parse(new ByteArrayInputStream(data)));
                } catch (StreamException e) {
                    throw e;
                } catch (Exception e) {
                    throw new StreamException("Invalid parameter list: " + e.getMessage(), e);
                }
            }
            default -> {
                return new StreamDataObject(type, data, fieldDefinition, "UTF-8");
            }
        }
    }

    public StreamDataObject createEmptyStream() throws StreamException {
        FieldDefinition fd = fieldDefinition != null ? fieldDefinition : new FieldDefinitionBuilder().getDefinition();
        return switch (type) {
            case StreamType.PARAMETER_LIST -> new StreamDataParameterList(fd);
            case StreamType.RECORD -> new StreamDataRecordByList(List.of(), fd);
            default -> create(new byte[0]);
        };
    }
}
