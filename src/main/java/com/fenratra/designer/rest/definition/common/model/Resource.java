/*
 * Bean pairing a key with its text; both stay null until their setters are called.
 */
package com.fenratra.designer.rest.definition.common.model;

public class Resource {
	private String _key;
	private String _text;

	public String getKey() {
		return _key;
	}

	public void setKey(String key) {
		_key = key;
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}

}
