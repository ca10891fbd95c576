// Stand-in for the host's variable list: named values in insertion order.
package com.infoteria.fenratra.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class VariableList {
    private final Map<String, Value> values = new LinkedHashMap<>();

    public VariableList() {
    }

    public VariableList(int initialCapacity) {
    }

    public void putValue(String name, Value value) {
        values.put(name, value);
    }

    public int size() {
        return values.size();
    }

    public String getName(int index) {
        return new ArrayList<>(values.keySet()).get(index);
    }

    public Value getValue(int index) {
        return values.get(getName(index));
    }

    public Value getValue(String name) {
        return values.get(name);
    }

    public Set<String> keySet() {
        return values.keySet();
    }
}
