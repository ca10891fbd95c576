// Stand-in for the host engine's flow exception.
package com.infoteria.fenratra.flowlibrary2;

public class FlowException extends Exception {
	private static final long serialVersionUID = 1L;

	public FlowException(String message) {
		super(message);
	}
}
