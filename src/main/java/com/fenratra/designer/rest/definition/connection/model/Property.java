package com.fenratra.designer.rest.definition.connection.model;

import com.fenratra.designer.rest.definition.common.model.Include;

import java.util.ArrayList;
import java.util.List;

/**
 * A property of a connection type. A "group" property holds its member properties; a property
 * with choice items lists them as includes.
 */
public class Property {
	private String _name;
	private String _type;
	private String _displayName;
	private boolean _required;
	private String _value;
	private List<Include> _includes;
	private List<Property> _properties = new ArrayList<>();

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	/** Never null: "string", "int", "boolean", "group", ... */
	public String getType() { return _type; }
	public void setType(String type) { _type = type; }
	public String getDisplayName() { return _displayName; }
	public void setDisplayName(String displayName) { _displayName = displayName; }
	public boolean isRequired() { return _required; }
	public void setRequired(boolean required) { _required = required; }
	/** The default value. */
	public String getValue() { return _value; }
	public void setValue(String value) { _value = value; }
	public List<Include> getIncludes() { return _includes; }
	/** Never null; empty unless the type is "group". */
	public List<Property> getProperties() { return _properties; }

	public void addInclude(Include include) {
		if (_includes == null) {
			_includes = new ArrayList<>();
		}
		_includes.add(include);
	}

	public void addProperty(Property property) {
		_properties.add(property);
	}
}
