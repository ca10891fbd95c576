/*
 * Pairs an engine flow response with a flow work info object.
 */
package com.fenratra.designer.rest.flow.dto;

import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.interfaces.FlowResponse;

public record FlowExecutionResult(FlowResponse flowResponse, FlowWorkInfo workInfo) {
}
