// Stand-in for the host's breakpoint: a component of a flow of a project, set by a user.
// With no component it stands for every breakpoint of that flow (used when removing).
package com.infoteria.fenratra.flowengine2.execute.debugger;

import java.util.Objects;

public class BreakPoint extends BreakInfo {
    private final String userName;
    private final String project;
    private final String flow;
    private final String component;

    public BreakPoint(String userName, String project, String flow, String component) {
        this.userName = userName;
        this.project = project;
        this.flow = flow;
        this.component = component;
    }

    public boolean matches(String project, String flow, String component) {
        return Objects.equals(this.project, project) && Objects.equals(this.flow, flow)
            && (this.component == null || this.component.isEmpty() || this.component.equals(component));
    }

    /** Equal, or this one has no component and names the same user, project and flow. */
    public boolean covers(BreakPoint other) {
        return equals(other) || ((component == null || component.isEmpty()) && Objects.equals(userName, other.userName)
            && Objects.equals(project, other.project) && Objects.equals(flow, other.flow));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BreakPoint b && Objects.equals(b.userName, userName) && Objects.equals(b.project, project)
            && Objects.equals(b.flow, flow) && Objects.equals(b.component, component);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userName, project, flow, component);
    }
}
