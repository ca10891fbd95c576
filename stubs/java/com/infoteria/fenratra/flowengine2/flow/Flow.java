// Stand-in for the host's compiled flow: its components in execution order, the first being the start.
package com.infoteria.fenratra.flowengine2.flow;

import com.infoteria.fenratra.flowlibrary2.component.control.StartComponent;

import java.util.List;

public class Flow {
    private final ProjectId projectId;
    private final String name;
    private final List<Component> components;
    private final int timeout;

    public Flow(ProjectId projectId, String name, List<Component> components, int timeout) {
        this.projectId = projectId;
        this.name = name;
        this.components = List.copyOf(components);
        this.timeout = timeout;
    }

    public ProjectId getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    /** Components in execution order. */
    public List<Component> getComponents() {
        return components;
    }

    public StartComponent getStartComponent() {
        return (StartComponent) components.get(0);
    }

    /** Seconds a synchronous caller waits for the result. */
    public int getTimeout() {
        return timeout;
    }
}
