/*
 * Maps each concurrency policy to a lower-case text form and an integer process code, and looks a
 * constant up from either one. Text matching ignores case, and both lookups throw
 * IllegalArgumentException when nothing matches.
 */
package com.fenratra.designer.rest.trigger.model;

import java.util.Arrays;

public enum ConcurrencyPolicy {
  WAIT("wait", 2), SKIP("skip", 1);

  private final String value;

  private final int processCode;

  ConcurrencyPolicy(String value, int processCode) {
    this.value = value;
    this.processCode = processCode;
  }

  public String getValue() {
    return value;
  }

  public int getProcessCode() {
    return processCode;
  }

  @Override
  public String toString() {
    return value;
  }

  /**
   * Null skips the loop and reaches the exception. "Wait" and "WAIT" both give WAIT, and the error
   * message lists the valid values through toString, as [wait, skip].
   */
  public static ConcurrencyPolicy fromString(String text) {
    if (text != null) {
      for (ConcurrencyPolicy policy : ConcurrencyPolicy.values()) {
        if (text.equalsIgnoreCase(policy.value)) {
          return policy;
        }
      }
    }
    throw new IllegalArgumentException(
        String.format("No ConcurrencyPolicy constant found for value '%s'. Valid values are: %s",
            text, Arrays.toString(ConcurrencyPolicy.values())));
  }

  /**
   * Matches the code exactly, so 2 gives WAIT and 1 gives SKIP.
   */
  public static ConcurrencyPolicy fromProcessCode(int code) {
    for (ConcurrencyPolicy policy : ConcurrencyPolicy.values()) {
      if (policy.processCode == code) {
        return policy;
      }
    }
    throw new IllegalArgumentException("Unknown process code for ConcurrencyPolicy: " + code);
  }
}
