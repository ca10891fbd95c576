// Stand-in for the host's request queue: runs each work item at once in the caller's thread
// (debug runs stop at their first break and are moved on by the RunningStatusManager). A run whose session id is a
// trigger's schedule id counts as a run of that trigger.
package com.infoteria.fenratra.flowengine2.framework;

import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.execute.BreakableContext;
import com.infoteria.fenratra.flowengine2.execute.ExecuteContext;

public class RequestQueueManager {
    private static final int MODE_BREAKABLE = 5;

    private final RunningStatusManager runningStatusManager;

    public RequestQueueManager(RunningStatusManager runningStatusManager) {
        this.runningStatusManager = runningStatusManager;
    }

    public void addWorkInfo(FlowWorkInfo info) {
        ExecuteContext ctx = info.getMode() == MODE_BREAKABLE ? new BreakableContext(info) : new ExecuteContext(info);
        runningStatusManager.register(ctx);
        FlowEngine.getTriggerManager().countRun(info.getSession().getSessionId());
        ctx.start();
    }
}
