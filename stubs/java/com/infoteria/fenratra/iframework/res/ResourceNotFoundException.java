package com.infoteria.fenratra.iframework.res;

import java.io.IOException;

/** Thrown for a resource key that names no resource. */
public class ResourceNotFoundException extends IOException {
	public ResourceNotFoundException(String key) {
		super("Resource not found: " + key);
	}
}
