// Stand-in for the host's trigger runtime: the project flow a trigger runs.
package com.infoteria.fenratra.flowengine2.trigger2;

import com.infoteria.fenratra.flowengine2.flow.ProjectId;

public class TriggerObject {
  private final ProjectId projectId;
  private final String flowName;

  public TriggerObject(ProjectId projectId, String flowName) {
    this.projectId = projectId;
    this.flowName = flowName;
  }

  public ProjectId getProjectId() {
    return projectId;
  }

  public String getFlowName() {
    return flowName;
  }

  public String getOwnerName() {
    return projectId == null ? null : projectId.getOwnerName();
  }
}
