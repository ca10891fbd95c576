package com.infoteria.fenratra.util;

/** The host's string helpers. */
public final class StringUtil {
	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
