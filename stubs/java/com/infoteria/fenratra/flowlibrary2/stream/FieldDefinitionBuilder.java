// Stand-in for the host's field definition builder.
package com.infoteria.fenratra.flowlibrary2.stream;

import java.util.ArrayList;
import java.util.List;

public class FieldDefinitionBuilder {
    private final List<Field> fields = new ArrayList<>();

    public FieldDefinitionBuilder addField(String name, FieldType type) {
        return addField(name, type, 0);
    }

    public FieldDefinitionBuilder addField(String name, FieldType type, int length) {
        fields.add(new Field(name, type, length));
        return this;
    }

    public FieldDefinition getDefinition() {
        return new FieldDefinition(fields);
    }
}
