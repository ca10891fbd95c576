/*
 * Exposes what a flow run needs: project, flow, mode, arguments and session id.
 */
package com.fenratra.designer.rest.flow.dto;

import java.util.Map;

public interface IFlowExecRequest {
    String project();
    String flow();
    String mode();
    Map<String, String> args();
    String sessionId();
}
