package com.fenratra.designer.rest.trigger.dto.types.common;

/**
 * What a schedule does on a day of the named holiday calendar.
 */
public record HolidayPolicy(String onHoliday, String calendarName) {
}
