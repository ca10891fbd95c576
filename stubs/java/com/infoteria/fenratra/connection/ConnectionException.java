// Stand-in for the host's connection exception.
package com.infoteria.fenratra.connection;

public class ConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}
}
