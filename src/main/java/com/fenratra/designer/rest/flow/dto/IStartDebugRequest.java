/*
 * Combines the execution, breakpoint and validation contracts and adds the reserve and
 * suspend-on-start flags for starting a debug run.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;

public interface IStartDebugRequest extends IFlowExecRequest, IBreakableRequest, IValidatedRequest {
    Boolean reserve();
    Boolean suspendOnStart();
}
