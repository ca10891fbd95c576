/*
 * Holds the name, fixed name and console flag from one File element.
 */
package com.fenratra.designer.rest.definition.log.model;

public class FileDetail {
	private String _name;
	private String _fixedName;
	/**
	 * Stays false unless setConsole(true) is called.
	 */
	private boolean _isConsole;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getFixedName() {
		return _fixedName;
	}

	public void setFixedName(String fixedName) {
		this._fixedName = fixedName;
	}

	public boolean isConsole() {
		return _isConsole;
	}

	public void setConsole(boolean isConsole) {
		_isConsole = isConsole;
	}

	/**
	 * Puts all three fields in the text for logging, printing null fields as "null".
	 */
	@Override
	public String toString() {
		return "FileDetail{" +
				"name='" + _name + '\'' +
				", fixedName='" + _fixedName + '\'' +
				", isConsole=" + _isConsole +
				'}';
	}
}
