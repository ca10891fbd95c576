package com.fenratra.designer.rest.common.flow;

import com.fenratra.designer.rest.common.exception.RestException;
import com.infoteria.fenratra.communication.CommunicationException;
import com.infoteria.fenratra.flowengine2.EngineException;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.interfaces.FlowExecuteInterface;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;

/**
 * helper class to invoke flow
 */
public final class FlowExecutionUtils {
    // private constructor to prevent instantiation
    private FlowExecutionUtils() {
        /* nothing to do */
    }

    /**
     * Creates a FlowWorkInfo object from the given FlowRequest.
     * @param request the flow request
     * @return a FlowWorkInfo object
     * @throws RestException if an error occurs while creating the work info
     */
    public static FlowWorkInfo createWorkInfo(FlowRequest request) throws RestException {
        try {
            // The first argument is always null here; only the request shapes the work info.
            return FlowExecuteInterface.createWorkInfo(null, request);
        } catch (CommunicationException | EngineException e) {
            // Both engine and communication failures become code 5201, which
            // HttpErrorStatus.fromErrorCode maps to HTTP 500.
            throw new RestException(5201, e.getMessage(), e);
        }
    }
}
