// Stand-in for the host's status query: which parts of a request's state to return.
package com.infoteria.fenratra.flowengine2.interfaces;

public class RunningStatusRequest {
    private final String requestId;
    private boolean returnProjectVariables;
    private boolean returnFlowVariables = true;
    private boolean returnSessionVariables;
    private boolean returnExternalVariables;
    private boolean returnComponentProperties;
    private boolean returnSystemVariables;
    private String[] returnSystemVariableNames;
    private boolean returnStream;
    private int streamReturnType;
    private int streamReturnSize = 1024;
    private boolean dumpMapping;

    public RunningStatusRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setReturnProjectVariables(boolean b) {
        returnProjectVariables = b;
    }

    public boolean isReturnProjectVariables() {
        return returnProjectVariables;
    }

    public void setReturnFlowVariables(boolean b) {
        returnFlowVariables = b;
    }

    public boolean isReturnFlowVariables() {
        return returnFlowVariables;
    }

    public void setReturnSessionVariables(boolean b) {
        returnSessionVariables = b;
    }

    public boolean isReturnSessionVariables() {
        return returnSessionVariables;
    }

    public void setReturnExternalVariables(boolean b) {
        returnExternalVariables = b;
    }

    public boolean isReturnExternalVariables() {
        return returnExternalVariables;
    }

    public void setReturnComponentProperties(boolean b) {
        returnComponentProperties = b;
    }

    public boolean isReturnComponentProperties() {
        return returnComponentProperties;
    }

    public void setReturnSystemVariables(boolean b) {
        returnSystemVariables = b;
    }

    public boolean isReturnSystemVariables() {
        return returnSystemVariables;
    }

    public void setReturnSystemVariableNames(String[] names) {
        returnSystemVariableNames = names;
    }

    public String[] getReturnSystemVariableNames() {
        return returnSystemVariableNames;
    }

    public void setReturnStream(boolean b) {
        returnStream = b;
    }

    public boolean isReturnStream() {
        return returnStream;
    }

    /** 1 = the whole stream, 2 = its first streamReturnSize characters, other = none. */
    public void setStreamReturnType(int type) {
        streamReturnType = type;
    }

    public int getStreamReturnType() {
        return streamReturnType;
    }

    public void setStreamReturnSize(int size) {
        streamReturnSize = size;
    }

    public int getStreamReturnSize() {
        return streamReturnSize;
    }

    public void setDumpMapping(boolean b) {
        dumpMapping = b;
    }

    public boolean isDumpMapping() {
        return dumpMapping;
    }
}
