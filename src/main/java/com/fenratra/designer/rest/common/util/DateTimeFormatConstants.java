/*
 * Holds date and time pattern strings in the usual Java pattern-letter syntax, plus the GMT zone
 * id; the private constructor blocks instantiation.
 */
package com.fenratra.designer.rest.common.util;

public final class DateTimeFormatConstants {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The quoted T is emitted literally between date and time.
     */
    public static final String ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss zzz";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_FORMAT_WITH_MILLI_SEC =
            "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String TIME_ONLY_FORMAT = "HH:mm:ss";
    public static final String TIME_ONLY_FORMAT_WITH_MILLI_SEC =
            "HH:mm:ss.SSS";
    public static final String FILE_TIMESTAMP_FORMAT = "yyyyMMdd-HHmmss";
    /**
     * RFC 1123 dates are written in GMT; TIMEZONE_GMT supplies that zone id.
     */
    public static final String RFC1123_FORMAT = "E, dd MMM yyyy HH:mm:ss zzz";
    public static final String TIMEZONE_GMT = "GMT";

    private DateTimeFormatConstants() {}
}
