/*
 * Constants for the system variable names, gathered in ALL_VARIABLES for code that must go over
 * every one.
 */
package com.fenratra.designer.rest.common.util;

import java.util.List;

/**
 * Names of the flow engine's system variables.
 */
public final class SystemVariableNames {

    public static final String PROJECT_NAME = "ProjectName";
    public static final String FLOW_NAME = "FlowName";
    public static final String REQUEST_ID = "RequestId";
    public static final String SESSION_ID = "SessionId";
    public static final String EXECUTE_USER = "ExecuteUser";
    public static final String START_TIME = "StartTime";
    public static final String ERROR_MESSAGE = "ErrorMessage";

    /**
     * List.of gives an unmodifiable list in declaration order; a name added above must also be
     * added here to be included.
     */
    public static final List<String> ALL_VARIABLES = List.of(PROJECT_NAME, FLOW_NAME, REQUEST_ID, SESSION_ID,
            EXECUTE_USER, START_TIME, ERROR_MESSAGE);

    private SystemVariableNames() {
    }
}
