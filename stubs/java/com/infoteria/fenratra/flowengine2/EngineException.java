// Stand-in for the host's flow engine: an engine failure with a code.
package com.infoteria.fenratra.flowengine2;

public class EngineException extends Exception {
  private final int code;

  public EngineException(int code, String arg) {
    super("Engine error " + code + ": " + arg);
    this.code = code;
  }

  public EngineException(int code, Throwable cause) {
    super("Engine error " + code + ": " + cause.getMessage(), cause);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
