/*
 * Carries optional switches for what a running-status query should return and converts them into
 * the engine's RunningStatusRequest. Each field left null is skipped, so the engine object keeps
 * its own setting for it; only non-null values are copied.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.util.SystemVariableNames;
import com.infoteria.fenratra.flowengine2.interfaces.RunningStatusRequest;

import java.util.List;

/**
 * REST DTO converted into the internal RunningStatusRequest.
 */
public record FlowStatusRequest(

        Boolean returnProjectVariables,

        Boolean returnFlowVariables,

        Boolean returnSessionVariables,

        Boolean returnExternalVariables,

        Boolean returnComponentProperties,

        Boolean returnSystemVariables,

        List<String> returnSystemVariableNames,

        Boolean returnStream,

        Integer streamReturnType,

        Integer streamReturnSize,

        Boolean dumpMapping
) {
    public RunningStatusRequest toRunningStatusRequest(String requestId) {
        // The request id is not a field of this record, so the caller supplies it.
        RunningStatusRequest internalRequest = new RunningStatusRequest(requestId);

        if (returnProjectVariables != null) {
            internalRequest.setReturnProjectVariables(returnProjectVariables);
        }
        if (returnFlowVariables != null) {
            internalRequest.setReturnFlowVariables(returnFlowVariables);
        }
        if (returnSessionVariables != null) {
            internalRequest.setReturnSessionVariables(returnSessionVariables);
        }
        if (returnExternalVariables != null) {
            internalRequest.setReturnExternalVariables(returnExternalVariables);
        }
        if (returnComponentProperties != null) {
            internalRequest.setReturnComponentProperties(returnComponentProperties);
        }

        if (returnSystemVariables != null) {
            internalRequest.setReturnSystemVariables(returnSystemVariables);
            // Names are set only when system variables are switched on: a given list is copied to
            // an array, a null list selects every name in SystemVariableNames.ALL_VARIABLES, and a
            // false flag sets no names. For example, true with null names sends the full list,
            // while true with an empty list sends an empty array.
            if (returnSystemVariables) {
                if (returnSystemVariableNames != null) {
                    internalRequest.setReturnSystemVariableNames(returnSystemVariableNames.toArray(new String[0]));
                } else {
                    internalRequest.setReturnSystemVariableNames(SystemVariableNames.ALL_VARIABLES.toArray(new String[0]));
                }
            }
        }

        if (returnStream != null) {
            internalRequest.setReturnStream(returnStream);
        }
        if (streamReturnType != null) {
            internalRequest.setStreamReturnType(streamReturnType);
        }
        if (streamReturnSize != null) {
            internalRequest.setStreamReturnSize(streamReturnSize);
        }
        if (dumpMapping != null) {
            internalRequest.setDumpMapping(dumpMapping);
        }

        return internalRequest;
    }
}
