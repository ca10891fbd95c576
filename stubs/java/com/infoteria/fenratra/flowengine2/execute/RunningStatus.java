// Stand-in for the host's snapshot of a request's state, as asked for by a RunningStatusRequest.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.flowengine2.exvar.ExternalVariables;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.interfaces.RunningStatusRequest;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;
import com.infoteria.fenratra.value.VariableList;

import java.util.List;
import java.util.Map;

public class RunningStatus {
    private static final String[] STATUS_TEXT = {"Queued", "Ended", "Suspended", "Aborted", "Running", "Waiting"};

    private final RunningStatusRequest request;
    private final ProjectId projectId;
    private final String flowName;
    private final int status;
    String requestId;
    String componentName;
    String nextComponentName;
    String componentExitState;
    VariableList flowVariables;
    VariableList systemVariables;
    VariableList streamVariables;
    Map<String, String> simpleProperties;
    Exception exception;
    ExceptionBreakInfo exceptionBreakInfo;
    List<String> stackTrace;
    StreamDataObject stream;
    boolean hasBreakableContext;

    RunningStatus(RunningStatusRequest request, ProjectId projectId, String flowName, int status) {
        this.request = request;
        this.projectId = projectId;
        this.flowName = flowName;
        this.status = status;
        this.requestId = request.getRequestId();
    }

    /** A reserved debug request that has not started. */
    public static RunningStatus waiting(RunningStatusRequest request, ProjectId projectId, String flowName) {
        return new RunningStatus(request, projectId, flowName, 5);
    }

    public int status() { return status; }
    public String getStatusStr() { return status >= 0 && status < STATUS_TEXT.length ? STATUS_TEXT[status] : "Unknown"; }
    public ProjectId getProjectId() { return projectId; }
    public String getFlowName() { return flowName; }
    public String getRequestId() { return requestId; }
    public String getComponentName() { return componentName; }
    public String getNextComponentName() { return nextComponentName; }
    public String getComponentExitState() { return componentExitState; }
    public VariableList getFlowVariables() { return flowVariables; }
    public VariableList getSystemVariables() { return systemVariables; }
    public VariableList getStreamVariables() { return streamVariables; }
    public Map<String, ExternalVariables> getExternalVariablesMap() { return Map.of(); }
    public Map<String, String> getSimpleProperties() { return simpleProperties; }
    public Map<String, Map<String, String>> getCategoryProperties() { return Map.of(); }
    public Exception getException() { return exception; }
    public ExceptionBreakInfo getExceptionBreakInfo() { return exceptionBreakInfo; }
    public List<String> getStackTrace() { return stackTrace; }
    public boolean hasBreakableContext() { return hasBreakableContext; }
    public int getStreamReturnType() { return request.getStreamReturnType(); }
    public StreamDataObject getStream() { return stream; }

    /** The first streamReturnSize characters of the stream's text. */
    public String getPartOfStream() {
        if (stream == null) {
            return null;
        }
        try {
            String s = stream.strValue();
            return s.length() > request.getStreamReturnSize() ? s.substring(0, request.getStreamReturnSize()) : s;
        } catch (StreamException e) {
            return e.getMessage();
        }
    }

    /** Streams stay in memory in the stand-in: nothing to convert or spool. */
    public void convertResultStreamToDefaultStrategy(boolean clean, boolean hasBreakableContext) {
    }

    public void convertResultStreamToDefaultStrategy(boolean hasBreakableContext) {
    }
}
