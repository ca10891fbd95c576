package com.fenratra.designer.rest.definition.connection.model;

/**
 * A named parameter map of a connection entry (e.g. JNDI's "Param").
 */
public class Category {
	private String _name;
	private String _displayName;

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getDisplayName() { return _displayName; }
	public void setDisplayName(String displayName) { _displayName = displayName; }
}
