// Stand-in for the host's profile of one component in a profiled run (each component runs once here).
package com.infoteria.fenratra.flowengine2.execute;

import java.util.Date;

public class ProfileItem {
    private final String projectName;
    private final String flowName;
    private final String componentName;
    private final Date initTimeStamp;
    private final long executeTime;

    public ProfileItem(String projectName, String flowName, String componentName, Date initTimeStamp, long executeTime) {
        this.projectName = projectName;
        this.flowName = flowName;
        this.componentName = componentName;
        this.initTimeStamp = initTimeStamp;
        this.executeTime = executeTime;
    }

    public String getProjectName() { return projectName; }
    public String getFlowName() { return flowName; }
    public String getComponentName() { return componentName; }
    public Date getInitTimeStamp() { return initTimeStamp; }
    public long getInitTime() { return 0; }
    public long getExecuteCount() { return 1; }
    public long getExecuteMin() { return executeTime; }
    public long getExecuteMax() { return executeTime; }
    public long getExecuteSum() { return executeTime; }
    public long getExecuteLoopCount() { return 0; }
    public long getLoopNothingCount() { return 0; }
    public long getLoopMin() { return 0; }
    public long getLoopMax() { return 0; }
    public long getLoopSum() { return 0; }
    public long getCommitCount() { return 0; }
    public long getCommitMin() { return 0; }
    public long getCommitMax() { return 0; }
    public long getCommitSum() { return 0; }
    public long getRollbackCount() { return 0; }
    public long getRollbackMin() { return 0; }
    public long getRollbackMax() { return 0; }
    public long getRollbackSum() { return 0; }
    public long getEndFlowCount() { return 0; }
    public long getEndFlowMin() { return 0; }
    public long getEndFlowMax() { return 0; }
    public long getEndFlowSum() { return 0; }
    public long getTermTime() { return 0; }
    public long getTotalTime() { return executeTime; }
}
