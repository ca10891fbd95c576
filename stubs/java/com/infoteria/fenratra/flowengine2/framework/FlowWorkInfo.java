// Stand-in for the host's work item: one run of a flow, from queueing to its result.
package com.infoteria.fenratra.flowengine2.framework;

import com.infoteria.fenratra.flowengine2.execute.ExecuteResult;
import com.infoteria.fenratra.flowengine2.flow.Flow;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FlowWorkInfo {
    /** The session a run belongs to. */
    public static class Session {
        private final String sessionId;

        Session(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    private final String requestId = UUID.randomUUID().toString();
    private final FlowRequest request;
    private final Flow flow;
    private final Session session;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile boolean suspended;
    private volatile boolean cleanResultOnFinish;
    private volatile int status;
    private volatile ExecuteResult result;

    public FlowWorkInfo(FlowRequest request, Flow flow) {
        this.request = request;
        this.flow = flow;
        this.session = new Session(request.getSessionId() != null ? request.getSessionId() : UUID.randomUUID().toString());
    }

    public String getRequestId() {
        return requestId;
    }

    public FlowRequest getRequest() {
        return request;
    }

    public Flow getFlow() {
        return flow;
    }

    public Session getSession() {
        return session;
    }

    public int getMode() {
        return request.getExecuteMode();
    }

    /** Debug runs only: stop at the start component. */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setCleanResultOnFinish(boolean clean) {
        cleanResultOnFinish = clean;
    }

    public boolean isCleanResultOnFinish() {
        return cleanResultOnFinish;
    }

    /** 0 queued, 4 running, 2 suspended, 1 ended, 3 aborted. */
    public int status() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ExecuteResult getExecuteResult() {
        return result;
    }

    public void finish(ExecuteResult result, int status) {
        this.result = result;
        this.status = status;
        done.countDown();
    }

    /** The result, or null when the run has not ended within the timeout (seconds). */
    public ExecuteResult waitExecute(int timeoutSeconds) {
        try {
            done.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
