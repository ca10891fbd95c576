// Stand-in for the host's debuggable run: stops at breakpoints, at the start when asked, and (with an
// exception break) at a failing component; moved on by step and resume. At a mapper it gives the mapper's
// trace: the parameter list that enters it, which the stand-in mapper passes on unchanged.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.flowengine2.execute.debugger.BreakInfo;
import com.infoteria.fenratra.flowengine2.execute.debugger.BreakPoint;
import com.infoteria.fenratra.flowengine2.execute.debugger.ExceptionBreak;
import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowlibrary2.mapper.MapperComponent;
import com.infoteria.fenratra.flowlibrary2.stream.FieldDefinition;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataParameterList;
import com.infoteria.fenratra.value.VariableList;

import java.util.ArrayList;
import java.util.List;

public class BreakableContext extends ExecuteContext {
    private final List<BreakPoint> breakPoints = new ArrayList<>();
    private boolean exceptionBreak;

    public BreakableContext(FlowWorkInfo info) {
        super(info);
        for (BreakInfo b : info.getRequest().getBreakInfos()) {
            if (b instanceof BreakPoint bp) {
                breakPoints.add(bp);
            } else if (b instanceof ExceptionBreak eb) {
                exceptionBreak = eb.isEnabled();
            }
        }
    }

    @Override
    public synchronized void start() {
        if (workInfo.isSuspended()) {
            setStatus(2);
        } else {
            run(false);
        }
    }

    @Override
    protected boolean breaksAt(Component c) {
        String project = workInfo.getFlow().getProjectId().getName();
        return breakPoints.stream().anyMatch(bp -> bp.matches(project, workInfo.getFlow().getName(), c.getName()));
    }

    @Override
    protected boolean breakOnException(Exception e) {
        if (exceptionBreak) {
            exceptionBreakInfo = new ExceptionBreakInfo(workInfo.getFlow().getName(), e.getMessage());
        }
        return exceptionBreak;
    }

    /** Runs to the next breakpoint or the end; a run held by an exception break ends aborted. */
    public synchronized void resume() {
        if (status == 2 && exceptionBreakInfo != null) {
            finish(3);
        } else if (status == 2) {
            run(true);
        }
    }

    /** Runs the current component and stops at the next one (or ends). */
    public synchronized void step() {
        if (status == 2 && exceptionBreakInfo != null) {
            finish(3);
        } else if (status == 2 && execute()) {
            if (pos < components.size()) {
                setStatus(2);
            } else {
                finish(1);
            }
        }
    }

    public synchronized void suspend() {
        if (status == 0 || status == 4) {
            setStatus(2);
        }
    }

    public synchronized void addBreakInfo(BreakPoint bp) {
        breakPoints.add(bp);
    }

    public synchronized void removeBreakInfo(BreakPoint bp) {
        breakPoints.removeIf(bp::covers);
    }

    public synchronized Component getCurrentComponent() {
        return pos < components.size() ? components.get(pos) : null;
    }

    /** The trace of the mapper the run stands at, or null elsewhere or when no parameter list enters it. */
    public synchronized MappingDumper getMappingDumper(MapperComponent component) {
        if (component != getCurrentComponent() || !(stream instanceof StreamDataParameterList p)) {
            return null;
        }
        VariableList values = new VariableList();
        FieldDefinition fd = p.getFieldDefinition();
        for (int i = 0; i < fd.getFieldCount(); i++) {
            values.putValue(fd.getField(i).getName(), p.getValue(fd.getField(i).getName()));
        }
        return new MappingDumper(component.getName(), values, values);
    }
}
