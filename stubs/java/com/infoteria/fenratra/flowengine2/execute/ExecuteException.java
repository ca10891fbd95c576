// Stand-in for the host's execution error (debugger commands).
package com.infoteria.fenratra.flowengine2.execute;

public class ExecuteException extends Exception {
    public ExecuteException(String message) {
        super(message);
    }
}
