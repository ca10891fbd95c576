/*
 * Adds a single range string to the shared PropertyBase fields.
 */
package com.fenratra.designer.rest.definition.property.model;

public class ComponentNameProperty extends PropertyBase {

	private String _range;

	public String getRange() {
		return _range;
	}

	public void setRange(String range) {
		this._range = range;
	}

}
