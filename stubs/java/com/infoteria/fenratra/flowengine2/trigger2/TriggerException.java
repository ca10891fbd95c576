// Stand-in for the host's trigger runtime: a failure with an engine code (2122 duplicate, 2126 no project).
package com.infoteria.fenratra.flowengine2.trigger2;

public class TriggerException extends Exception {
  private final int code;

  public TriggerException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
