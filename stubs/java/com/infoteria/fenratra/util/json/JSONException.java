package com.infoteria.fenratra.util.json;

/** Thrown for text that is not JSON of the expected kind. */
public class JSONException extends RuntimeException {
	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
