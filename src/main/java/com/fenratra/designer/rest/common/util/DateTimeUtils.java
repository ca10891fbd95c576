package com.fenratra.designer.rest.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;

/**
 * Date and time texts of the API: dates "yyyy-MM-dd", date-times "yyyy-MM-dd HH:mm:ss" and times
 * "HH:mm:ss". Parsers give null for a text they cannot read.
 */
public final class DateTimeUtils {

    public static final DateTimeFormatter DATE_TIME_WITH_MILLI_FORMATTER =
            DateTimeFormatter.ofPattern(DateTimeFormatConstants.DATE_TIME_FORMAT_WITH_MILLI_SEC);

    private static final DateTimeFormatter DATE_FORMATTER =
            DateTimeFormatter.ofPattern(DateTimeFormatConstants.DATE_FORMAT.replace("yyyy", "uuuu"))
                    .withResolverStyle(ResolverStyle.STRICT);

    private static final DateTimeFormatter TIME_FORMATTER =
            DateTimeFormatter.ofPattern(DateTimeFormatConstants.TIME_ONLY_FORMAT);

    private DateTimeUtils() {
    }

    public static String formatDate(LocalDate date) {
        return date.format(DATE_FORMATTER);
    }

    /**
     * Whether the text is a real date in "yyyy-MM-dd".
     */
    public static boolean isLegalDate(String date) {
        if (date == null) return false;
        try {
            LocalDate.parse(date, DATE_FORMATTER);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /**
     * "HH:mm" or "HH:mm:ss" as the first millisecond of that time, "HH:mm:ss.SSS".
     */
    public static String normalizeStartTime(String time) {
        return normalizeTime(time, ":00", ".000");
    }

    /**
     * "HH:mm" or "HH:mm:ss" as the last millisecond of that time, "HH:mm:ss.SSS".
     */
    public static String normalizeEndTime(String time) {
        return normalizeTime(time, ":59", ".999");
    }

    private static String normalizeTime(String time, String seconds, String millis) {
        if (time == null) return null;
        if (time.length() == 5) return time + seconds + millis;
        if (time.length() == 8) return time + millis;
        return time;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as a Date, or null.
     */
    public static Date parseToDate(String dateTime) {
        if (dateTime == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(DateTimeFormatConstants.DATE_TIME_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DateTimeFormatConstants.DATE_TIME_FORMAT).format(date);
    }

    /**
     * "HH:mm:ss" (or "HH:mm") as a LocalTime, or null.
     */
    public static LocalTime parseToLocalTime(String time) {
        if (time == null) return null;
        try {
            return LocalTime.parse(time);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public static String formatLocalTime(LocalTime time) {
        return time == null ? null : time.format(TIME_FORMATTER);
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss"; "" for 0 or less (never, as for a trigger
     * that has not run).
     */
    public static String formatMillis(long millis) {
        return millis <= 0 ? "" : formatDateTime(new Date(millis));
    }
}
