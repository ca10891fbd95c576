/*
 * Plain bean describing one included item by name and display name, plus a default flag that stays
 * false unless setDefault sets it.
 */
package com.fenratra.designer.rest.definition.common.model;

public class Include {
	private String _name;
	private String _displayName;
	private boolean _default;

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

	public boolean isDefault() {
		return _default;
	}

	public void setDefault(boolean isDefault) {
		_default = isDefault;
	}

}
