// Stand-in for the host's compiled project: its flows by index and name (null for a flow that did not compile).
package com.infoteria.fenratra.flowengine2.flow;

import java.util.List;

import org.w3c.dom.Document;

public class Project {
    private final ProjectId projectId;
    private final List<FlowInfoEx> infos;
    private final List<Flow> flows;
    private final Document document;

    public Project(ProjectId projectId, List<FlowInfoEx> infos, List<Flow> flows, Document document) {
        this.projectId = projectId;
        this.infos = infos;
        this.flows = flows;
        this.document = document;
    }

    public ProjectId getProjectId() {
        return projectId;
    }

    public int getFlowCount() {
        return infos.size();
    }

    public FlowInfoEx getFlowInfo(int index) {
        return infos.get(index);
    }

    public Flow getFlow(int index) {
        return flows.get(index);
    }

    public Flow getFlow(String name) {
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getName().equals(name)) {
                return flows.get(i);
            }
        }
        return null;
    }

    /** The project document it was compiled from. */
    public Document getDocument() {
        return document;
    }
}
