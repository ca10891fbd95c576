// Stand-in for the host's value library: named values in insertion order.
package com.infoteria.fenratra.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class VariableList {
  private final Map<String, Value> values = new LinkedHashMap<>();

  public VariableList() {
  }

  public VariableList(int capacity) {
  }

  public void putValue(String name, Value value) {
    values.put(name, value);
  }

  public int size() {
    return values.size();
  }

  public String getName(int i) {
    return new ArrayList<>(values.keySet()).get(i);
  }

  public Value getValue(int i) {
    return new ArrayList<>(values.values()).get(i);
  }

  public Value getValue(String name) {
    return values.get(name);
  }

  public Set<String> keySet() {
    return values.keySet();
  }
}
