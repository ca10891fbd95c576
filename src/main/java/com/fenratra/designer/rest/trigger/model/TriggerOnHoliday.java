/*
 * Describes what a trigger does on holidays and converts between these constants and the
 * schedule's HolidayAction. fromHolidayAction and toHolidayAction form a round trip for NEVER,
 * BEFORE and AFTER, which map to SKIP, MINUS and PLUS. ALWAYS has no HolidayAction, and
 * fromHolidayAction returns it only when the calendar name is empty.
 */
package com.fenratra.designer.rest.trigger.model;

import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.util.StringUtil;

import java.util.Arrays;

public enum TriggerOnHoliday {
    ALWAYS("always"),
    NEVER("never"),
    BEFORE("before"),
    AFTER("after");
    private final String value;

    TriggerOnHoliday(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static TriggerOnHoliday fromString(String text) {
        if (text != null) {
            for (TriggerOnHoliday b : TriggerOnHoliday.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
        }
        throw new IllegalArgumentException(
                String.format("No OnHoliday constant found for value '%s'. Valid values are: %s",
                        text, Arrays.toString(TriggerOnHoliday.values())));
    }

    // Without a holiday calendar the trigger always fires
    public static TriggerOnHoliday fromHolidayAction(ScheduleInfo.HolidayAction action, String calendarName) {
        // The calendar check comes first, so when the name is empty the action is never examined,
        // and even a null action gives ALWAYS.
        if (StringUtil.isEmpty(calendarName)) {
            return ALWAYS;
        }

        if (action == ScheduleInfo.HolidayAction.PLUS) {
            return AFTER;
        }
        if (action == ScheduleInfo.HolidayAction.SKIP) {
            return NEVER;
        }
        if (action == ScheduleInfo.HolidayAction.MINUS) {
            return BEFORE;
        }
        // Execution reaches this throw with a null action and a non-empty calendar name, or with
        // any action value other than the three handled above.
        throw new IllegalArgumentException("Unexpected value: " + action);
    }

    // Converts to the schedule's HolidayAction
    public ScheduleInfo.HolidayAction toHolidayAction() {
        return switch (this) {
            // Callers must handle ALWAYS before calling this method, because for ALWAYS it throws
            // IllegalStateException instead of returning a value.
            case ALWAYS -> throw new IllegalStateException("Cannot convert ALWAYS to a HolidayAction. It represents the absence of a holiday calendar.");
            case NEVER -> ScheduleInfo.HolidayAction.SKIP;
            case BEFORE -> ScheduleInfo.HolidayAction.MINUS;
            case AFTER -> ScheduleInfo.HolidayAction.PLUS;
        };
    }
}
