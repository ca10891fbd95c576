package com.infoteria.fenratra.value;

/** A text that does not convert to the value's type. */
public class ValueConvertException extends Exception {
	public ValueConvertException(String message) {
		super(message);
	}

	public ValueConvertException(String message, Throwable cause) {
		super(message, cause);
	}
}
