/*
 * Adds a target type string beside the shared PropertyBase fields.
 */
package com.fenratra.designer.rest.definition.property.model;

public class PropertyNameProperty extends PropertyBase {

	private String _targetType;

	public String getTargetType() {
		return _targetType;
	}

	public void setTargetType(String targetType) {
		this._targetType = targetType;
	}

}
