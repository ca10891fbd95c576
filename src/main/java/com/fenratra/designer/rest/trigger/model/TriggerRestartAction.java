/*
 * Maps the restart actions to integer codes 0 to 2 and converts between them, a run-if-missed
 * boolean and an engine restart value. The boolean conversions lose detail: ONE and ALL both
 * become true, and true comes back only as ONE.
 */
package com.fenratra.designer.rest.trigger.model;

import java.util.Arrays;

public enum TriggerRestartAction {
  ONE(0), SKIP(1), ALL(2);

  private final int value;

  TriggerRestartAction(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static TriggerRestartAction fromValue(int value) {
    for (TriggerRestartAction action : TriggerRestartAction.values()) {
      if (action.value == value) {
        return action;
      }
    }
    throw new IllegalArgumentException(
        String.format("No RestartAction constant found for value '%d'. Valid values are: %s",
            value, Arrays.toString(TriggerRestartAction.values())));
  }

  public static TriggerRestartAction fromRunIfMissed(boolean runIfMissed) {
    if (runIfMissed) {
      return ONE;
    } else {
      return SKIP;
    }
  }

  /**
   * Only SKIP's code 1 gives SKIP. Every other value, including 2 for ALL, falls back to ONE.
   */
  public static TriggerRestartAction fromEngineRestartAction(int value) {
    if (SKIP.getValue() == value) {
      return SKIP;
    } else {
      return ONE;
    }
  }

  public boolean toRunIfMissed() {
    return switch (this) {
      case ONE -> true;
      case SKIP -> false;
      case ALL -> true;
    };
  }
}
