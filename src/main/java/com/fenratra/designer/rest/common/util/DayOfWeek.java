/*
 * Maps the lower-case day names of the API to java.util.Calendar day numbers by a lookup over the
 * seven constants.
 */
package com.fenratra.designer.rest.common.util;

import java.util.Calendar;

/**
 * Days of the week by name, with their java.util.Calendar numbers.
 */
public enum DayOfWeek {

    SUNDAY(Calendar.SUNDAY, "sunday"),
    MONDAY(Calendar.MONDAY, "monday"),
    TUESDAY(Calendar.TUESDAY, "tuesday"),
    WEDNESDAY(Calendar.WEDNESDAY, "wednesday"),
    THURSDAY(Calendar.THURSDAY, "thursday"),
    FRIDAY(Calendar.FRIDAY, "friday"),
    SATURDAY(Calendar.SATURDAY, "saturday");

    private final int calendarValue;
    private final String stringValue;

    private DayOfWeek(int calendarValue, String stringValue) {
        this.calendarValue = calendarValue;
        this.stringValue = stringValue;
    }

    public int getCalendarValue() {
        return calendarValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * The day named, in any case; IllegalArgumentException for another text.
     */
    public static DayOfWeek fromString(String value) {
        // Linear search over values(); "Monday" matches MONDAY, whose getCalendarValue is
        // Calendar.MONDAY (2).
        for (DayOfWeek day : values()) {
            if (day.stringValue.equalsIgnoreCase(value)) return day;
        }
        // A null argument also lands here, since equalsIgnoreCase(null) is false, giving "Unknown
        // day of week: null".
        throw new IllegalArgumentException("Unknown day of week: " + value);
    }
}
