package com.infoteria.fenratra.log;

/** The host's logging failure. */
public class LogException extends Exception {
	public LogException(String message) {
		super(message);
	}
}
