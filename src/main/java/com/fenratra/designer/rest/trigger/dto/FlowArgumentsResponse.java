package com.fenratra.designer.rest.trigger.dto;

import java.util.List;

/**
 * Arguments of a flow.
 */
public record FlowArgumentsResponse(List<FlowArgument> arguments) {
}
