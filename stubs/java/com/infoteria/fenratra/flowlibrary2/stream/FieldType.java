// Stand-in for the host's field type: a value type, possibly repeated (array).
package com.infoteria.fenratra.flowlibrary2.stream;

import com.infoteria.fenratra.value.Value;

public final class FieldType {
    private final Value.Type valueType;
    private final boolean array;

    public FieldType(Value.Type valueType, boolean array) {
        this.valueType = valueType;
        this.array = array;
    }

    public boolean isArray() {
        return array;
    }

    public Value.Type toValueType() {
        return valueType;
    }

    @Override
    public String toString() {
        return valueType.toString();
    }
}
