package com.fenratra.designer.rest.trigger.dto.types.schedule;

/**
 * Repeats every intervalSeconds, optionally only within a time window of the day.
 */
public record IntervalRecurrence(String startTimeOfDay, String endTimeOfDay, Long intervalSeconds) implements RecurrenceRule {
}
