/*
 * Holds subflow settings: allowRecursive and param as strings and stream as a Boolean.
 * ExceptionProperty inherits all three.
 */
package com.fenratra.designer.rest.definition.property.model;

public class SubflowProperty extends PropertyBase {

	private String _allowRecursive;
	private String _param;
	private Boolean _stream;

	public String getAllowRecursive() {
		return _allowRecursive;
	}

	public void setAllowRecursive(String allowRecursive) {
		this._allowRecursive = allowRecursive;
	}

	public String getParam() {
		return _param;
	}

	public void setParam(String param) {
		this._param = param;
	}

	/**
	 * Null when unset, so unboxing the result without a check throws.
	 */
	public Boolean isStream() {
		return _stream;
	}

	public void setStream(Boolean stream) {
		this._stream = stream;
	}

}
