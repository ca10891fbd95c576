// Stand-in for the host's flow engine: builds the run of a registered project's flow.
package com.infoteria.fenratra.flowengine2.interfaces;

import com.infoteria.fenratra.communication.CommunicationException;
import com.infoteria.fenratra.flowengine2.EngineException;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;

public final class FlowExecuteInterface {
  private FlowExecuteInterface() {
  }

  public static FlowWorkInfo createWorkInfo(Object context, FlowRequest request)
      throws CommunicationException, EngineException {
    Project p = FlowEngine.getProjectManager().getProject(new ProjectId(request.getUserName(), request.getProjectName()));
    if (p == null || p.getFlow(request.getFlowName()) == null) {
      throw new EngineException(2126, request.getProjectName() + "/" + request.getFlowName());
    }
    return new FlowWorkInfo(request);
  }
}
