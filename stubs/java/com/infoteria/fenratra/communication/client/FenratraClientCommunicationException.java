package com.infoteria.fenratra.communication.client;

/** Thrown when a client cannot reach its host service. */
public class FenratraClientCommunicationException extends FenratraClientException {
	public FenratraClientCommunicationException(String message) {
		super(message);
	}
}
