// Stand-in for the host's engine messages (110 project imported, 126 trigger imported).
package com.infoteria.fenratra.flowengine2.resource;

import com.infoteria.fenratra.flowengine2.trigger2.Trigger;

public final class EngineInfo {
  private static final EngineInfo INSTANCE = new EngineInfo();

  public static EngineInfo getInstance() {
    return INSTANCE;
  }

  public String getMessage(int id, Object arg) {
    String text = arg instanceof Trigger t ? t.getType() + " trigger " + t.getName() : String.valueOf(arg);
    return switch (id) {
      case 110 -> "Imported the project " + text;
      case 126 -> "Imported the " + text;
      default -> id + ": " + text;
    };
  }
}
