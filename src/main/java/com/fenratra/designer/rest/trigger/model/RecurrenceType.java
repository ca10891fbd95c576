/*
 * Gives each recurrence rule its lowercase JSON label; toString returns that label, so string
 * concatenation yields "daily" rather than DAILY.
 */
package com.fenratra.designer.rest.trigger.model;

/**
 * JSON labels of the recurrence rules (case-sensitive).
 */
public enum RecurrenceType {
  INTERVAL("interval"),
  DAILY("daily"),
  WEEKLY("weekly"),
  MONTHLY("monthly");

  private final String value;

  RecurrenceType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }
}
