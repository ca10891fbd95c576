// Stand-in for the host's mapper trace reader: reads a trace back as one record, the values that entered
// the mapper as its inputs and the values that left it as its outputs (no functions, no layers).
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.VariableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class MappingDumpReader {
    public static MappingDumpReader getInstance(MappingDumper dumper) {
        return new Trace(dumper);
    }

    public abstract MappingResult read() throws IOException;

    private static final class Trace extends MappingDumpReader implements MappingResult, MappingResultRecord {
        private final List<MappingResultItem> inputs = new ArrayList<>();
        private final List<MappingResultItem.OutputItem> outputs = new ArrayList<>();

        Trace(MappingDumper d) {
            VariableList in = d.inputs();
            VariableList out = d.outputs();
            in.keySet().forEach(n -> inputs.add(new Item(n, in.getValue(n), 0, d.componentName())));
            out.keySet().forEach(n -> outputs.add(new Item(n, out.getValue(n), 2, d.componentName())));
        }

        @Override
        public MappingResult read() { return this; }
        public int size() { return 1; }
        public MappingResultRecord get(int index) { return this; }
        public Exception getException() { return null; }
        public String getLogMessage() { return null; }
        public Iterable<MappingResultItem> getInputList() { return inputs; }
        public Map<String, MappingResultItem> getFunctionMap() { return Map.of(); }
        public Iterable<MappingResultItem.OutputItem> getOutputList() { return outputs; }
        public List<MappingResultRecord> getLayerRecords() { return List.of(); }
        public int getRecordNumber() { return 1; }
        public String getLayerName() { return null; }
    }

    /** One value of the trace; the mapping type is 0 for an input, 2 for an output. */
    private static final class Item extends MappingResultItem.OutputItem {
        private final String name;
        private final Value value;
        private final int type;
        private final String componentName;

        Item(String name, Value value, int type, String componentName) {
            this.name = name;
            this.value = value;
            this.type = type;
            this.componentName = componentName;
        }

        public String getName() { return name; }
        public Value getValue() { return value; }
        public String getError() { return null; }
        public String getComponentName() { return componentName; }
        public String getConnectorName() { return null; }
        public int getMappingType() { return type; }
        public int countInputs() { return 0; }
        public MappingResultItem getInput(int index) { return null; }
        public int countValues() { return 1; }
        public Iterator<String> getSubValueNames() { return Collections.emptyIterator(); }
        public Value getSubValue(String name) { return null; }
    }
}
