// Stand-in for the host's debugger: keeps every request's run (and reserved debug requests) and
// answers status queries and debug commands on them.
package com.infoteria.fenratra.flowengine2.framework;

import com.infoteria.fenratra.flowengine2.execute.BreakableContext;
import com.infoteria.fenratra.flowengine2.execute.ExecuteContext;
import com.infoteria.fenratra.flowengine2.execute.ExecuteException;
import com.infoteria.fenratra.flowengine2.execute.RunningStatus;
import com.infoteria.fenratra.flowengine2.execute.debugger.BreakPoint;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;
import com.infoteria.fenratra.flowengine2.interfaces.RunningStatusRequest;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class RunningStatusManager {
    private final Map<String, ExecuteContext> contexts = new ConcurrentHashMap<>();
    private final Map<String, FlowRequest> reserved = new ConcurrentHashMap<>();

    void register(ExecuteContext ctx) {
        contexts.put(ctx.getWorkInfo().getRequestId(), ctx);
    }

    /** Holds a debug request until something starts it (nothing does in the stand-in). */
    public String postDebugRequest(FlowRequest request) {
        String id = UUID.randomUUID().toString();
        reserved.put(id, request);
        return id;
    }

    public RunningStatus showRequest(RunningStatusRequest req, int timeout, boolean deep) throws ExecuteException {
        ExecuteContext ctx = contexts.get(req.getRequestId());
        if (ctx != null) {
            return ctx.snapshot(req);
        }
        FlowRequest r = reserved.get(req.getRequestId());
        return r == null ? null : RunningStatus.waiting(req, new ProjectId(r.getUserName(), r.getProjectName()),
            r.getFlowName());
    }

    public String killFlow(String requestId, int timeout) throws ExecuteException {
        ExecuteContext ctx = contexts.get(requestId);
        if (ctx == null) {
            throw new ExecuteException("No such request: " + requestId);
        }
        return ctx.kill();
    }

    public RunningStatus resume(RunningStatusRequest req, int timeout, boolean deep) throws ExecuteException {
        return debug(req, BreakableContext::resume);
    }

    public RunningStatus suspend(RunningStatusRequest req, int timeout, boolean deep) throws ExecuteException {
        return debug(req, BreakableContext::suspend);
    }

    public RunningStatus step(RunningStatusRequest req, int timeout) throws ExecuteException {
        return debug(req, BreakableContext::step);
    }

    /** There are no sub-flows to step over: one component, like step. */
    public RunningStatus stepOver(RunningStatusRequest req, int timeout) throws ExecuteException {
        return debug(req, BreakableContext::step);
    }

    /** At the top flow, stepping out runs on like resume. */
    public RunningStatus stepOut(RunningStatusRequest req, int timeout) throws ExecuteException {
        return debug(req, BreakableContext::resume);
    }

    private RunningStatus debug(RunningStatusRequest req, Consumer<BreakableContext> op) throws ExecuteException {
        ExecuteContext ctx = contexts.get(req.getRequestId());
        if (ctx == null) {
            return null;
        }
        if (!(ctx instanceof BreakableContext b)) {
            throw new ExecuteException("The request is not running in debug mode: " + req.getRequestId());
        }
        op.accept(b);
        return b.snapshot(req);
    }

    public boolean setBreakInfoToDebugRequest(String requestId, BreakPoint bp) {
        FlowRequest r = reserved.get(requestId);
        if (r != null) {
            r.addBreakInfo(bp);
        }
        return r != null;
    }

    public boolean removeBreakInfoFromDebugRequest(String requestId, BreakPoint bp) {
        FlowRequest r = reserved.get(requestId);
        if (r != null) {
            r.removeBreakInfo(bp);
        }
        return r != null;
    }

    public ExecuteContext getContext(String requestId) {
        return contexts.get(requestId);
    }
}
