// Stand-in for the host's field definition: the ordered fields of a structured stream.
package com.infoteria.fenratra.flowlibrary2.stream;

import java.util.List;

public class FieldDefinition {
    private final List<Field> fields;

    FieldDefinition(List<Field> fields) {
        this.fields = List.copyOf(fields);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public Field getField(int index) {
        return fields.get(index);
    }

    public int indexOfName(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
