// Stand-in for the host's engine error (a numbered engine message).
package com.infoteria.fenratra.flowengine2;

public class EngineException extends Exception {
    private final int code;

    public EngineException(int code, String message) {
        super("[" + code + "] " + message);
        this.code = code;
    }

    public EngineException(int code, Throwable cause) {
        super("[" + code + "] Internal engine error: " + cause, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
