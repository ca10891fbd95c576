// Stand-in for the host's stream field: name, type and (fixed-length streams) width in bytes.
package com.infoteria.fenratra.flowlibrary2.stream;

public class Field {
    private final String name;
    private final FieldType type;
    private final int length;

    public Field(String name, FieldType type, int length) {
        this.name = name;
        this.type = type;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public FieldType getType() {
        return type;
    }

    public boolean isArray() {
        return type.isArray();
    }

    public int getLength() {
        return length;
    }
}
