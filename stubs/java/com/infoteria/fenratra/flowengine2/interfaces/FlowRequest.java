// Stand-in for the host's flow run request.
package com.infoteria.fenratra.flowengine2.interfaces;

import com.infoteria.fenratra.flowengine2.execute.debugger.BreakInfo;
import com.infoteria.fenratra.flowengine2.execute.debugger.BreakPoint;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;
import com.infoteria.fenratra.value.VariableList;

import java.util.ArrayList;
import java.util.List;

public class FlowRequest {
    private String userName;
    private String executeUserName;
    private String projectName;
    private String flowName;
    private int executeMode = 1;
    private String sessionId;
    private VariableList params = new VariableList();
    private StreamDataObject stream;
    private final List<BreakInfo> breakInfos = new ArrayList<>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExecuteUserName() {
        return executeUserName != null ? executeUserName : userName;
    }

    public void setExecuteUserName(String executeUserName) {
        this.executeUserName = executeUserName;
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

    public int getExecuteMode() {
        return executeMode;
    }

    public void setExecuteMode(int executeMode) {
        this.executeMode = executeMode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public VariableList getParams() {
        return params;
    }

    public void setParams(VariableList params) {
        this.params = params;
    }

    public StreamDataObject getStream() {
        return stream;
    }

    public void setStream(StreamDataObject stream) {
        this.stream = stream;
    }

    public synchronized void addBreakInfo(BreakInfo info) {
        breakInfos.add(info);
    }

    public synchronized boolean removeBreakInfo(BreakPoint bp) {
        return breakInfos.removeIf(b -> b instanceof BreakPoint p && bp.covers(p));
    }

    public synchronized List<BreakInfo> getBreakInfos() {
        return new ArrayList<>(breakInfos);
    }
}
