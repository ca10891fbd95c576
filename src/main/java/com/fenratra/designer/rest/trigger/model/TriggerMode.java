/*
 * Lists the trigger run modes with their text forms and resolves text to a mode, ignoring case.
 */
package com.fenratra.designer.rest.trigger.model;

import java.util.Arrays;

public enum TriggerMode {
  NORMAL("normal"), DEBUG("debug"), PROFILE("profile"), HIGH_PRIORITY("highPriority");

  private final String value;

  TriggerMode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Null never matches and, like unknown text, throws IllegalArgumentException. "HIGHPRIORITY"
   * gives HIGH_PRIORITY, but "high_priority" throws because the underscore is not in the text
   * form.
   */
  public static TriggerMode fromString(String text) {
    if (text != null) {
      for (TriggerMode mode : TriggerMode.values()) {
        if (text.equalsIgnoreCase(mode.value)) {
          return mode;
        }
      }
    }
    throw new IllegalArgumentException(
        String.format("No TriggerMode constant found for value '%s'. Valid values are: %s",
            text, Arrays.toString(TriggerMode.values())));
  }

  @Override
  public String toString() {
    return value;
  }
}
