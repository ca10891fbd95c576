/*
 * Holds a description and an extensions string; RemoteFileProperty collects these objects through
 * its acceptChild method.
 */
package com.fenratra.designer.rest.definition.property.model;

public class Filter {

	private String _description;
	private String _extensions;

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public String getExtensions() {
		return _extensions;
	}

	public void setExtensions(String extensions) {
		this._extensions = extensions;
	}

}
