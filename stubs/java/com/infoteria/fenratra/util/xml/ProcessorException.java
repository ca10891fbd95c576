package com.infoteria.fenratra.util.xml;

/** Thrown when an XML text cannot be parsed or written. */
public class ProcessorException extends Exception {
	public ProcessorException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
