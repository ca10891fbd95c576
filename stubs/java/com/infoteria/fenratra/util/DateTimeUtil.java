package com.infoteria.fenratra.util;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/** The host's date and time helpers. */
public final class DateTimeUtil {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	private DateTimeUtil() {
	}

	public static String formatLocalTime(LocalTime time) {
		return time == null ? null : time.format(TIME);
	}
}
