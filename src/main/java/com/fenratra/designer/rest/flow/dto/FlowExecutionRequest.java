/*
 * Holds a flow execution request; its compact constructor supplies defaults before the fields are
 * set, so accessors never return a blank mode or session id or a null args map. A blank mode
 * becomes the normal execution mode and a blank session id a new UUID string.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.flow.ExecutionMode;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.util.uuid.UUID;

import java.util.Map;

/**
 * Request for executing a flow; a missing mode, session id or argument map gets a default.
 */
public record FlowExecutionRequest(
        String project, String flow, String mode, String sessionId,
        Map<String, String> args
) implements IFlowExecRequest, IValidatedRequest {

    public FlowExecutionRequest {
        if (StringUtil.isEmpty(mode)) {
            mode = ExecutionMode.NORMAL.getName();
        }
        if (StringUtil.isEmpty(sessionId)) {
            sessionId = new UUID().toString();
        }
        if (args == null) {
            args = Map.of();
        }
    }

    @Override
    public void validate() throws RestException {
        if (StringUtil.isEmpty(project())) {
            throw new RestException(2002, RequestParams.PROJECT.getKey());
        }
        if (StringUtil.isEmpty(flow())) {
            throw new RestException(2002, RequestParams.FLOW.getKey());
        }
    }
}
