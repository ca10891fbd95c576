package com.infoteria.fenratra.security.aac;

/** A password as typed. */
public class Password {
	private final char[] _chars;

	public Password(char[] chars) {
		_chars = chars.clone();
	}

	boolean matches(String expected) {
		return expected != null && expected.equals(new String(_chars));
	}
}
