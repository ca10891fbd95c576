/*
 * Adds a target index and an add-component-name setting, both kept as unparsed strings, so callers
 * must convert the index themselves.
 */
package com.fenratra.designer.rest.definition.property.model;

public class InputFieldProperty extends PropertyBase {

	private String _targetIndex;
	private String _addComponentName;

	public String getTargetIndex() {
		return _targetIndex;
	}

	public void setTargetIndex(String targetIndex) {
		this._targetIndex = targetIndex;
	}

	public String getAddComponentName() {
		return _addComponentName;
	}

	public void setAddComponentName(String addComponentName) {
		this._addComponentName = addComponentName;
	}

}
