// Stand-in for the host's run of a flow: walks the components in execution order. The start component
// passes the request's stream on (read with its own field definition) or, with no stream, makes a
// ParameterList of the flow arguments; a component of type Fail raises a FlowException with its
// Message property; every other component passes the stream on. The ReturnValue property of the End
// component the run passes is the flow's return value.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.interfaces.RunningStatusRequest;
import com.infoteria.fenratra.flowlibrary2.FlowException;
import com.infoteria.fenratra.flowlibrary2.component.control.StartComponent;
import com.infoteria.fenratra.flowlibrary2.stream.FieldDefinitionBuilder;
import com.infoteria.fenratra.flowlibrary2.stream.FieldType;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataParameterList;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactory;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;
import com.infoteria.fenratra.value.VariableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ExecuteContext {
    private static final int MODE_PROFILE = 3;

    protected final FlowWorkInfo workInfo;
    protected final List<Component> components;
    protected int pos;
    protected int status;
    protected StreamDataObject stream;
    protected Exception exception;
    protected ExceptionBreakInfo exceptionBreakInfo;
    private String returnValue;
    private final List<ProfileItem> profile = new ArrayList<>();
    private final VariableList variables = new VariableList();
    private final Date startTime = new Date();

    public ExecuteContext(FlowWorkInfo info) {
        workInfo = info;
        components = info.getFlow().getComponents();
        VariableList declared = info.getFlow().getStartComponent().getDefinedArgument();
        declared.keySet().forEach(n -> variables.putValue(n, declared.getValue(n)));
        VariableList params = info.getRequest().getParams();
        for (int i = 0; params != null && i < params.size(); i++) {
            Value v = params.getValue(i);
            Value d = declared.getValue(params.getName(i));
            try {
                variables.putValue(params.getName(i), d == null ? v : new Value(d.getType(), v.strValue()));
            } catch (ValueConvertException e) {
                variables.putValue(params.getName(i), v);
            }
        }
        stream = info.getRequest().getStream();
    }

    public FlowWorkInfo getWorkInfo() {
        return workInfo;
    }

    public synchronized void start() {
        run(false);
    }

    /** Runs on until a breakpoint (not checked at the current component when skipFirst) or the end. */
    protected synchronized void run(boolean skipFirst) {
        setStatus(4);
        for (boolean first = true; pos < components.size(); first = false) {
            if (!(first && skipFirst) && breaksAt(components.get(pos))) {
                setStatus(2);
                return;
            }
            if (!execute()) {
                return;
            }
        }
        finish(1);
    }

    protected boolean breaksAt(Component c) {
        return false;
    }

    /** Stops the run; true if it is to wait in the debugger. */
    protected boolean breakOnException(Exception e) {
        return false;
    }

    /** Runs the current component and moves past it; false if the run stopped. */
    protected boolean execute() {
        Component c = components.get(pos);
        long t0 = System.currentTimeMillis();
        try {
            stream = perform(c, stream);
        } catch (FlowException | StreamException e) {
            exception = e;
            if (breakOnException(e)) {
                setStatus(2);
            } else {
                finish(3);
            }
            return false;
        }
        if (workInfo.getMode() == MODE_PROFILE) {
            ProjectId pid = workInfo.getFlow().getProjectId();
            profile.add(new ProfileItem(pid.getName(), workInfo.getFlow().getName(), c.getName(), new Date(t0),
                System.currentTimeMillis() - t0));
        }
        pos++;
        return true;
    }

    private StreamDataObject perform(Component c, StreamDataObject in) throws FlowException, StreamException {
        if (c instanceof StartComponent s) {
            if (in == null) {
                return variables.size() == 0 ? null : argumentStream();
            }
            StreamFactory f = s.getStreamFactory();
            if (in.getFieldDefinition() == null && f.getFieldDefinition() != null && in.getType() == f.getType()) {
                return StreamFactory.getInstance(f).create(in.byteValue());
            }
            return in;
        }
        if ("Fail".equalsIgnoreCase(c.getType())) {
            throw new FlowException(c.getName(), c.getProperties().getOrDefault("Message", "The component failed"));
        }
        if ("End".equalsIgnoreCase(c.getType())) {
            returnValue = c.getProperties().get("ReturnValue");
        }
        return in;
    }

    private StreamDataObject argumentStream() throws StreamException {
        FieldDefinitionBuilder b = new FieldDefinitionBuilder();
        variables.keySet().forEach(n -> b.addField(n, new FieldType(variables.getValue(n).getType(), false)));
        StreamDataParameterList list = new StreamDataParameterList(b.getDefinition());
        try {
            for (String n : variables.keySet()) {
                list.setValue(n, variables.getValue(n));
            }
        } catch (ValueConvertException e) {
            throw new StreamException(e.getMessage(), e);
        }
        return list;
    }

    protected void setStatus(int status) {
        this.status = status;
        workInfo.setStatus(status);
    }

    protected void finish(int st) {
        setStatus(st);
        if (workInfo.isCleanResultOnFinish() && !(this instanceof BreakableContext) && stream != null) {
            stream.clean();
        }
        workInfo.finish(new ExecuteResult(stream, returnValue, exception, profile), st);
    }

    /** Aborts the run; the name of the component it stopped at. */
    public synchronized String kill() {
        String name = currentName();
        if (status != 1 && status != 3) {
            exception = new ExecuteException("The flow was killed at " + name);
            finish(3);
        }
        return name;
    }

    private String currentName() {
        return components.get(Math.min(pos, components.size() - 1)).getName();
    }

    public synchronized RunningStatus snapshot(RunningStatusRequest req) {
        RunningStatus rs = new RunningStatus(req, workInfo.getFlow().getProjectId(), workInfo.getFlow().getName(), status);
        rs.requestId = workInfo.getRequestId();
        rs.componentName = currentName();
        rs.nextComponentName = pos + 1 < components.size() ? components.get(pos + 1).getName() : null;
        rs.componentExitState = status == 3 ? "error" : status == 1 ? "end" : "";
        rs.flowVariables = req.isReturnFlowVariables() ? variables : null;
        rs.systemVariables = req.isReturnSystemVariables() ? systemVariables(req.getReturnSystemVariableNames()) : null;
        if (stream != null) {
            VariableList sv = new VariableList();
            for (Iterator<String> it = stream.getStreamVariableNames(); it.hasNext();) {
                String n = it.next();
                sv.putValue(n, stream.getStreamVariable(n));
            }
            rs.streamVariables = sv;
        }
        rs.simpleProperties = req.isReturnComponentProperties() ? components.get(Math.min(pos, components.size() - 1))
            .getProperties() : null;
        rs.exception = exception;
        rs.exceptionBreakInfo = exceptionBreakInfo;
        rs.stackTrace = List.of(workInfo.getFlow().getProjectId().getName() + "." + workInfo.getFlow().getName() + "."
            + currentName());
        rs.stream = stream;
        rs.hasBreakableContext = this instanceof BreakableContext;
        return rs;
    }

    private VariableList systemVariables(String[] names) {
        VariableList all = new VariableList();
        all.putValue("ProjectName", new Value(workInfo.getFlow().getProjectId().getName()));
        all.putValue("FlowName", new Value(workInfo.getFlow().getName()));
        all.putValue("RequestId", new Value(workInfo.getRequestId()));
        all.putValue("SessionId", new Value(workInfo.getSession().getSessionId()));
        all.putValue("ExecuteUser", new Value(workInfo.getRequest().getExecuteUserName()));
        all.putValue("StartTime", new Value(startTime));
        all.putValue("ErrorMessage", new Value(exception == null ? "" : exception.getMessage()));
        if (names == null) {
            return all;
        }
        VariableList picked = new VariableList();
        Arrays.stream(names).filter(n -> all.getValue(n) != null).forEach(n -> picked.putValue(n, all.getValue(n)));
        return picked;
    }
}
