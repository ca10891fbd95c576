package com.infoteria.fenratra.connection;

import java.util.Arrays;

/** The host's connection error, with a code and the message arguments. */
public class ConnectionException extends Exception {

	private final int _code;

	public ConnectionException(int code, Object... args) {
		super("Connection error " + code + ": " + Arrays.toString(args));
		_code = code;
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
		_code = 0;
	}

	public int getCode() {
		return _code;
	}
}
