package com.infoteria.fenratra.security.aac;

/** Thrown for a wrong user name or password. */
public class InvalidPasswordException extends Exception {
	public InvalidPasswordException(String message) {
		super(message);
	}
}
