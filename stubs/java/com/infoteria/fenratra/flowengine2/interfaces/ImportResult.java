// Stand-in for the host's flow engine: the outcome of an import; details are kept as text.
package com.infoteria.fenratra.flowengine2.interfaces;

import java.util.List;

public class ImportResult {
  private final int projectCount;
  private final int triggerCount;
  private final List<String> details;

  public ImportResult(int projectCount, int triggerCount, List<Object> details) {
    this.projectCount = projectCount;
    this.triggerCount = triggerCount;
    this.details = details.stream()
        .map(d -> d instanceof Throwable t ? t.getClass().getSimpleName() + ": " + t.getMessage() : String.valueOf(d))
        .toList();
  }

  public int getProjectCount() {
    return projectCount;
  }

  public int getTriggerCount() {
    return triggerCount;
  }

  public List<String> getDetails() {
    return details;
  }
}
