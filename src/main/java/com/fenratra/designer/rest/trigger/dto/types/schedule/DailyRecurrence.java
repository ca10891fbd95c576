package com.fenratra.designer.rest.trigger.dto.types.schedule;

/**
 * Runs every day at timeOfDay.
 */
public record DailyRecurrence(String timeOfDay) implements RecurrenceRule {
}
