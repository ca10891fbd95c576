/*
 * Holds a target, a default value and a ChoiceItem. Unlike ChoiceProperty it has no raw-text
 * parsing, so the ChoiceItem must be set directly and the default is never matched against items
 * here.
 */
package com.fenratra.designer.rest.definition.property.model;

import com.fenratra.designer.rest.definition.common.model.ChoiceItem;

public class PathResolverProperty extends PropertyBase {

	private String _target;
	private String _defaultValue;
	private ChoiceItem _choiceItem;

	public String getTarget() {
		return _target;
	}

	public void setTarget(String target) {
		this._target = target;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}

	public void setDefaultValue(String v) {
		this._defaultValue = v;
	}

	public ChoiceItem getChoiceItem() {
		return _choiceItem;
	}

	public void setChoiceItem(ChoiceItem choiceItem) {
		this._choiceItem = choiceItem;
	}

}
