/*
 * Holds a single level string for a message, null until set.
 */
package com.fenratra.designer.rest.definition.common.model;

public class Message {
	private String _level;

	public String getLevel() {
		return _level;
	}

	public void setLevel(String level) {
		_level = level;
	}
}
