/*
 * Names a target connector by state and by name, both stored as plain strings with no validation;
 * each stays null until its setter is called.
 */
package com.fenratra.designer.rest.definition.property.model;

public class LoopProcessProperty extends PropertyBase {

	private String _targetConnectorState;
	private String _targetConnectorName;

	public String getTargetConnectorState() {
		return _targetConnectorState;
	}

	public void setTargetConnectorState(String targetConnectorState) {
		this._targetConnectorState = targetConnectorState;
	}

	public String getTargetConnectorName() {
		return _targetConnectorName;
	}

	public void setTargetConnectorName(String targetConnectorName) {
		this._targetConnectorName = targetConnectorName;
	}

}
