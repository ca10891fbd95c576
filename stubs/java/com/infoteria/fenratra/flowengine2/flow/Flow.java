// Stand-in for the host's flow engine: a compiled flow (trigger area's members).
package com.infoteria.fenratra.flowengine2.flow;

import com.infoteria.fenratra.flowlibrary2.component.control.StartComponent;

public class Flow {
  private final String name;
  private final StartComponent startComponent;

  public Flow(String name, StartComponent startComponent) {
    this.name = name;
    this.startComponent = startComponent;
  }

  public String getName() {
    return name;
  }

  public StartComponent getStartComponent() {
    return startComponent;
  }
}
