/*
 * Holds a template and a normalizeWhitespace setting. The setting is a string rather than a
 * Boolean, so callers must interpret its value themselves.
 */
package com.fenratra.designer.rest.definition.property.model;

public class XMLProperty extends PropertyBase {

	private String _normalizeWhitespace;
	private String _template;

	public String getNormalizeWhitespace() {
		return _normalizeWhitespace;
	}

	public void setNormalizeWhitespace(String normalizeWhitespace) {
		this._normalizeWhitespace = normalizeWhitespace;
	}

	public String getTemplate() {
		return _template;
	}

	public void setTemplate(String template) {
		this._template = template;
	}

}
