// Stand-in for the host's HTTP configuration: one virtual host and its context paths.
package com.infoteria.fenratra.net.http.configure;

import java.util.Map;

public class HostWrapper {
  private final Map<String, ContextWrapper> contexts;

  public HostWrapper(Map<String, ContextWrapper> contexts) {
    this.contexts = contexts;
  }

  public String[] getContextPaths() {
    return contexts.keySet().toArray(new String[0]);
  }

  public ContextWrapper getContext(String path) {
    return contexts.get(path);
  }
}
