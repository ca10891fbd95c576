package com.infoteria.fenratra.license;

/** Thrown when a licence check fails. */
public class LicenseException extends Exception {
	public LicenseException(String message) {
		super(message);
	}
}
