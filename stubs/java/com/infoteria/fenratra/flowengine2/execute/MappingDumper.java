// Stand-in for the host's mapper trace handle: the values that entered a mapper and the values that left it.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.value.VariableList;

public record MappingDumper(String componentName, VariableList inputs, VariableList outputs) {
}
