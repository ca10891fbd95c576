// Stand-in for the host's run entry point: resolves the request's project and flow into a work item.
package com.infoteria.fenratra.flowengine2.interfaces;

import com.infoteria.fenratra.communication.CommunicationException;
import com.infoteria.fenratra.flowengine2.EngineException;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.flow.Flow;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;

public final class FlowExecuteInterface {
    private FlowExecuteInterface() {
    }

    public static FlowWorkInfo createWorkInfo(Object connection, FlowRequest request)
        throws CommunicationException, EngineException {
        ProjectId id = new ProjectId(request.getUserName(), request.getProjectName());
        Project project = FlowEngine.getProjectManager().getProject(id);
        if (project == null) {
            throw new EngineException(1101, "The project is not registered: " + id);
        }
        Flow flow = project.getFlow(request.getFlowName());
        if (flow == null) {
            throw new EngineException(1102, "The flow is not found or not compiled: " + request.getFlowName());
        }
        return new FlowWorkInfo(request, flow);
    }
}
