package com.fenratra.designer.rest.definition;

/**
 * Thrown when a definition (xconf, xsc, xmf, connection metadata) cannot be read or registered.
 * The code is one of the ErrorInfo codes (e.g. 5003 FILE_PARSE, 5601 READ_JAR_FILE, 2901).
 */
public class DefinitionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int _code;

	public DefinitionException(String message, int code, Throwable cause) {
		super(message, cause);
		_code = code;
	}

	public int getCode() {
		return _code;
	}
}
