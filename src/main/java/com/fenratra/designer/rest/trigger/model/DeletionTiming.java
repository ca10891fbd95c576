/*
 * Pairs each deletion timing with the text form that toString returns, and resolves text back to a
 * constant ignoring case.
 */
package com.fenratra.designer.rest.trigger.model;

import java.util.Arrays;

public enum DeletionTiming {
  BEFORE_START("beforeStart"), AFTER_END("afterEnd");

  private final String value;

  DeletionTiming(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }

  /**
   * Null or unmatched text throws IllegalArgumentException, and its message lists the text forms
   * as [beforeStart, afterEnd].
   */
  public static DeletionTiming fromString(String text) {
    if (text != null) {
      for (DeletionTiming timing : DeletionTiming.values()) {
        if (text.equalsIgnoreCase(timing.value)) {
          return timing;
        }
      }
    }
    throw new IllegalArgumentException(
        String.format("No DeletionTiming constant found for value '%s'. Valid values are: %s", text,
            Arrays.toString(DeletionTiming.values())));
  }
}
