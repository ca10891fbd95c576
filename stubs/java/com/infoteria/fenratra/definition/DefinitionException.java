package com.infoteria.fenratra.definition;

/** The host's definition error. */
public class DefinitionException extends Exception {
	public DefinitionException(String message) {
		super(message);
	}

	public DefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
