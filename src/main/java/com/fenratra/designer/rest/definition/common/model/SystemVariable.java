/*
 * Plain bean describing one system variable in one language: name, display name, type and
 * description strings, all null until set.
 */
package com.fenratra.designer.rest.definition.common.model;

public class SystemVariable {
	private String _lang;
	private String _name;
	private String _displayName;
	/**
	 * The type is a free string; nothing here ties it to a fixed set of type names.
	 */
	private String _type;
	private String _description;

	public String getLang() {
		return _lang;
	}

	public void setLang(String lang) {
		_lang = lang;
	}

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

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

}
