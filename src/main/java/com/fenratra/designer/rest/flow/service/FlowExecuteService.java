/*
 * Runs flows for the REST layer through FlowLauncher, never suspended. The synchronous paths wait
 * up to the flow's own timeout and return the response together with the FlowWorkInfo; the
 * asynchronous paths return the FlowWorkInfo right after launch. Synchronous launches set
 * cleanResultOnFinish to false and asynchronous ones to true.
 */
package com.fenratra.designer.rest.flow.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.flow.dto.FlowExecutionRequest;
import com.fenratra.designer.rest.flow.dto.FlowExecutionResult;
import com.fenratra.designer.rest.flow.dto.FlowExecutionWithStreamRequest;
import com.fenratra.designer.rest.flow.dto.IFlowExecRequest;
import com.infoteria.fenratra.flowengine2.execute.ExecuteResult;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.interfaces.FlowResponse;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

public class FlowExecuteService extends AbstractService {
    private final FlowLauncher flowLauncher;

    public FlowExecuteService(Logger logger) {
        super(logger);
        flowLauncher = new FlowLauncher();
    }

    @SuppressWarnings("resource")
    public FlowExecutionResult execute(FlowExecutionRequest request, User user)
        throws RestException {
        return executeInternal(request, user);
    }

    @SuppressWarnings("resource")
    public FlowExecutionResult executeWithStream(FlowExecutionWithStreamRequest request, User user)
        throws RestException {
        return executeInternal(request, user);
    }

    /**
     * Returns right after launch with cleanResultOnFinish true; the streaming and plain variants
     * share this path.
     */
    @SuppressWarnings("resource")
    public FlowWorkInfo executeAsync(FlowExecutionRequest request, User user)
        throws RestException {
        return startFlowExecution(request, user, true);
    }

    @SuppressWarnings("resource")
    public FlowWorkInfo executeAsyncWithStream(
        FlowExecutionWithStreamRequest request, User user)
        throws RestException {
        return startFlowExecution(request, user, true);
    }

    /**
     * Synchronous run. It launches with cleanResultOnFinish false and waits for the result; the
     * controller cleans the stream after writing it, so here it is cleaned only when waiting
     * throws. If the launch fails, info stays null and cleanup is skipped.
     */
    private FlowExecutionResult executeInternal(IFlowExecRequest request, User user)
        throws RestException {
        FlowWorkInfo info = null;
        try {
            info = startFlowExecution(request, user, false);
            FlowResponse flowResponse = processExecuteResult(info, request);
            return new FlowExecutionResult(flowResponse, info);
        } catch (RestException e) {
            cleanupStream(info);
            throw e;
        }
    }

    /**
     * The flag becomes cleanResultOnFinish, and suspension is always switched off.
     */
    private FlowWorkInfo startFlowExecution(
        IFlowExecRequest request, User user, boolean cleanUnusedResultStream)
        throws RestException {
        return flowLauncher.launch(request, user, workerInfo -> {
            workerInfo.setSuspended(false);
            workerInfo.setCleanResultOnFinish(cleanUnusedResultStream);
        });
    }

    /**
     * Waits up to the flow's configured timeout. A null result becomes error 9001 when status() is
     * 0 and error 9002 otherwise.
     */
    private FlowResponse processExecuteResult(FlowWorkInfo info, IFlowExecRequest request)
        throws RestException {
        ExecuteResult result = info.waitExecute(info.getFlow().getTimeout());
        if (result == null) {
            if (info.status() == 0) {
                throw new RestException(9001);
            } else {
                throw new RestException(9002);
            }
        }

        // The response pairs the work session's id with the execute result.
        String sessionId = info.getSession().getSessionId();
        return new FlowResponse(sessionId, result);
    }

    /**
     * Tolerates a null info, result or stream, so it is a no-op when the launch failed or nothing
     * was produced.
     */
    public void cleanupStream(FlowWorkInfo info) {
        if (info != null && info.getExecuteResult() != null &&
            info.getExecuteResult().getStream() != null) {
            info.getExecuteResult().getStream().clean();
        }
    }
}
