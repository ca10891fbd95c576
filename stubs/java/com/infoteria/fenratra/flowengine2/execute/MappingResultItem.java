// Stand-in for the host's mapper trace item.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.value.Value;

import java.util.Iterator;

public abstract class MappingResultItem {
    public abstract static class OutputItem extends MappingResultItem {
    }

    public abstract String getName();

    public abstract Value getValue();

    public abstract String getError();

    public abstract String getComponentName();

    public abstract String getConnectorName();

    public abstract int getMappingType();

    public abstract int countInputs();

    public abstract MappingResultItem getInput(int index);

    public abstract int countValues();

    public abstract Iterator<String> getSubValueNames();

    public abstract Value getSubValue(String name);
}
