// Stand-in for the host's record of a run stopped by an exception break.
package com.infoteria.fenratra.flowengine2.execute;

public class ExceptionBreakInfo {
    private final String flowName;
    private final String message;

    public ExceptionBreakInfo(String flowName, String message) {
        this.flowName = flowName;
        this.message = message;
    }

    public String getExceptionFlowName() {
        return flowName;
    }

    public String getExceptionMessage() {
        return message;
    }
}
