// Stand-in for the host's HTTP configuration: one context path and its init parameters.
package com.infoteria.fenratra.net.http.configure;

import java.util.Map;

public class ContextWrapper {
  private final Map<String, String> initParameters;

  public ContextWrapper(Map<String, String> initParameters) {
    this.initParameters = initParameters;
  }

  public String getInitParameter(String name) {
    return initParameters.get(name);
  }
}
