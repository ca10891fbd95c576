// Stand-in for the host's flow engine: a request to run a flow (trigger area's members).
package com.infoteria.fenratra.flowengine2.interfaces;

import com.infoteria.fenratra.value.VariableList;

public class FlowRequest {
  private String userName;
  private String projectName;
  private String flowName;
  private int executeMode;
  private String sessionId;
  private String executeUserName;
  private VariableList params;

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getFlowName() {
    return flowName;
  }

  public void setFlowName(String flowName) {
    this.flowName = flowName;
  }

  public void setExecuteMode(int executeMode) {
    this.executeMode = executeMode;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setExecuteUserName(String executeUserName) {
    this.executeUserName = executeUserName;
  }

  public void setParams(VariableList params) {
    this.params = params;
  }
}
