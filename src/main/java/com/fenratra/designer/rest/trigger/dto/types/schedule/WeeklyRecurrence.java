package com.fenratra.designer.rest.trigger.dto.types.schedule;

import java.util.List;

/**
 * Runs at timeOfDay on the named days of the week.
 */
public record WeeklyRecurrence(String timeOfDay, List<String> daysOfWeek) implements RecurrenceRule {
}
