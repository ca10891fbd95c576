/*
 * Plain bean for one selectable option: name, display name and the value it stands for, all
 * strings that stay null until set.
 */
package com.fenratra.designer.rest.definition.component.model;

public class Option {
	private String _name;
	private String _displayName;
	private String _value;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

}
