package com.infoteria.fenratra.communication;

/** Thrown when the host cannot reach one of its services. */
public class CommunicationException extends Exception {
	public CommunicationException(String message) {
		super(message);
	}
}
