/*
 * Describes the start of a breakable debug run; the compact constructor fills defaults and
 * validate checks the required fields. A blank session id becomes a new UUID string, null args and
 * breakpoints become empty immutable collections, reserve defaults to false, and both suspend
 * flags default to true. The mode is fixed to the breakable execution mode and cannot be set by
 * the caller.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.flow.ExecutionMode;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.util.uuid.UUID;

import java.util.List;
import java.util.Map;

/**
 * Request for starting a debug session without a stream; requests with a stream or file
 * are wrapped in FlowDebuggingWithStreamRequest.
 */
public record FlowDebuggingRequest(
        String project, String flow, String sessionId,
        Boolean reserve, Boolean suspendOnStart, Boolean breakOnException,
        Map<String, String> args, List<BreakInfo> breakPoints
) implements IStartDebugRequest {

    public FlowDebuggingRequest {
        if (StringUtil.isEmpty(sessionId)) {
            // A fresh id is made on each construction with a blank id, so two parses of the same
            // JSON get different session ids.
            sessionId = new UUID().toString();
        }
        if (args == null) {
            args = Map.of();
        }
        if (breakPoints == null) {
            breakPoints = List.of();
        }
        if (reserve == null) {
            reserve = false;
        }
        if (suspendOnStart == null) {
            suspendOnStart = true;
        }
        if (breakOnException == null) {
            breakOnException = true;
        }
    }

    @Override
    public String mode() {
        return ExecutionMode.BREAKABLE.getName();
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
