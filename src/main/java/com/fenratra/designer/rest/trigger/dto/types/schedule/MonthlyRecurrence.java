package com.fenratra.designer.rest.trigger.dto.types.schedule;

import java.util.List;

/**
 * Runs at timeOfDay on the given days of the month.
 */
public record MonthlyRecurrence(String timeOfDay, List<Integer> daysOfMonth) implements RecurrenceRule {
}
