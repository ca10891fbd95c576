/*
 * Extends the shared property fields with two optional labels, one for the true state and one for
 * the false state, each null until set.
 */
package com.fenratra.designer.rest.definition.property.model;

public class BooleanProperty extends PropertyBase {

	private String _trueDisplayName;
	private String _falseDisplayName;

	public String getTrueDisplayName() {
		return _trueDisplayName;
	}

	public void setTrueDisplayName(String trueDisplayName) {
		this._trueDisplayName = trueDisplayName;
	}

	public String getFalseDisplayName() {
		return _falseDisplayName;
	}

	public void setFalseDisplayName(String falseDisplayName) {
		this._falseDisplayName = falseDisplayName;
	}

}
