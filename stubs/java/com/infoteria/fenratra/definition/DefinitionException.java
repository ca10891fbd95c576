// Stand-in for the host's definition exception.
package com.infoteria.fenratra.definition;

public class DefinitionException extends Exception {
	private static final long serialVersionUID = 1L;

	public DefinitionException(String message) {
		super(message);
	}
}
