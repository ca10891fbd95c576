/*
 * Plain mutable holder for seven drag-and-drop handler settings. All of them are strings that
 * start null, each with one getter and one setter, and there are no checks or derived values.
 */
package com.fenratra.designer.rest.definition.common.model;

public class DnDHandler {
	private String _accept;
	private String _className;
	private String _create;
	private String _pattern;
	private String _property;
	private String _sortKey;
	private String _otherUser;
	

	public String getAccept() {
		return _accept;
	}

	public void setAccept(String accept) {
		_accept = accept;
	}
	
	
	public String getClassName() {
		return _className;
	}

	public void setClassName(String className) {
		_className = className;
	}

	
	public String getCreate() {
		return _create;
	}

	public void setCreate(String create) {
		_create = create;
	}

	
	public String getPattern() {
		return _pattern;
	}

	public void setPattern(String pattern) {
		_pattern = pattern;
	}

	
	public String getProperty() {
		return _property;
	}

	public void setProperty(String property) {
		_property = property;
	}

	
	public String getSortKey() {
		return _sortKey;
	}

	public void setSortKey(String sortKey) {
		_sortKey = sortKey;
	}

	
	public String getOtherUser() {
		return _otherUser;
	}

	/**
	 * Writing through this behaves the same as the bare assignments used by the other setters; the
	 * field still holds whatever string is passed, including null.
	 */
	public void setOtherUser(String otherUser) {
		this._otherUser = otherUser;
	}
}
