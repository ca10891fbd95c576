package com.infoteria.fenratra.security.aac.client;

import com.infoteria.fenratra.communication.client.FenratraClientException;

/** Thrown by the sign-in service. */
public class AACException extends FenratraClientException {
	public AACException(String message) {
		super(message);
	}
}
