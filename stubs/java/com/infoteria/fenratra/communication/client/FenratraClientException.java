package com.infoteria.fenratra.communication.client;

/** Thrown by a client of a host service. */
public class FenratraClientException extends Exception {
	public FenratraClientException(String message) {
		super(message);
	}
}
