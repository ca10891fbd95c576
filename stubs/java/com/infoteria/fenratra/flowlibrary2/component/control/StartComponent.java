// Stand-in for the host's component library: the start of a flow and its declared arguments.
package com.infoteria.fenratra.flowlibrary2.component.control;

import com.infoteria.fenratra.value.VariableList;

public class StartComponent {
  private final VariableList definedArgument;

  public StartComponent(VariableList definedArgument) {
    this.definedArgument = definedArgument;
  }

  public VariableList getDefinedArgument() {
    return definedArgument;
  }
}
