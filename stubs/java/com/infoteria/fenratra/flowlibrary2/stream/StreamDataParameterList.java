// Stand-in for the host's parameter-list stream: values by field name, array fields hold several.
// XML form: <ParameterList><Param name="n" type="String">v</Param>...</ParameterList>.
package com.infoteria.fenratra.flowlibrary2.stream;

import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StreamDataParameterList extends StreamDataObject {
    private final Map<String, List<Value>> values = new LinkedHashMap<>();

    public StreamDataParameterList(FieldDefinition fd) {
        super(StreamType.PARAMETER_LIST, null, fd, "UTF-8");
    }

    /** Each child element of the root is one parameter (name from @name or the element name). */
    public StreamDataParameterList(Document doc) throws StreamException {
        this(definitionOf(doc));
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                try {
                    setValue(nameOf(e), new Value(e.getTextContent()));
                } catch (ValueConvertException ex) {
                    throw new StreamException(ex.getMessage(), ex);
                }
            }
        }
    }

    private static FieldDefinition definitionOf(Document doc) {
        Map<String, Element> first = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                first.putIfAbsent(nameOf(e), e);
                counts.merge(nameOf(e), 1, Integer::sum);
            }
        }
        FieldDefinitionBuilder b = new FieldDefinitionBuilder();
        first.forEach((name, e) -> b.addField(name,
            new FieldType(Value.strToType(e.getAttribute("type")), counts.get(name) > 1)));
        return b.getDefinition();
    }

    private static String nameOf(Element e) {
        return e.hasAttribute("name") ? e.getAttribute("name") : e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }

    public Value getValue(String name) {
        List<Value> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public Value[] getValueArray(String name) {
        return values.getOrDefault(name, List.of()).toArray(new Value[0]);
    }

    /** Converts to the field's type; appends for array fields, replaces otherwise. */
    public void setValue(String name, Value value) throws ValueConvertException {
        FieldDefinition fd = getFieldDefinition();
        int idx = fd.indexOfName(name);
        if (idx < 0) {
            throw new ValueConvertException("No parameter named " + name);
        }
        Field f = fd.getField(idx);
        Value v = value.getType() == f.getType().toValueType() || value.isNull()
            ? value : new Value(f.getType().toValueType(), value.strValue());
        List<Value> list = values.computeIfAbsent(name, k -> new ArrayList<>());
        if (!f.isArray()) {
            list.clear();
        }
        list.add(v);
    }

    @Override
    public String strValue() {
        StringBuilder sb = new StringBuilder("<ParameterList>");
        values.forEach((name, list) -> list.forEach(v -> sb.append("<Param name=\"").append(escape(name))
            .append("\" type=\"").append(v.getType()).append("\">").append(escape(v.strValue())).append("</Param>")));
        return sb.append("</ParameterList>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    @Override
    public byte[] byteValue() {
        return strValue().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void clean() {
        values.clear();
    }
}
