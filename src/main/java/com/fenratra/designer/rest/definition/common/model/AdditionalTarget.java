/*
 * Plain mutable holder for five target settings: a name, a string value and three Boolean flags.
 * Each field is read and written through its own getter and setter, with no checks.
 */
package com.fenratra.designer.rest.definition.common.model;

public class AdditionalTarget {
	private String _name;
	/**
	 * The flags are boxed Booleans, so each one is null until it is set, and callers that unbox
	 * them must handle that.
	 */
	private Boolean _visible;
	private Boolean _readonly;
	private String _set;
	private Boolean _setNull;
	
	public AdditionalTarget() {
		
	}

	
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	
	public Boolean getVisible() {
		return _visible;
	}

	public void setVisible(Boolean visible) {
		_visible = visible;
	}

	
	public Boolean getReadonly() {
		return _readonly;
	}

	public void setReadonly(Boolean readonly) {
		_readonly = readonly;
	}

	
	public String getSet() {
		return _set;
	}

	public void setSet(String set) {
		_set = set;
	}

	
	public Boolean getSetNull() {
		return _setNull;
	}

	public void setSetNull(Boolean setNull) {
		_setNull = setNull;
	}
}
