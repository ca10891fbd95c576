package com.fenratra.designer.rest.definition.connection.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of one connection type in one language, read from the connection metadata of a
 * definition jar. Its fields are the JSON of /definitions/connections.
 */
public class ConnectionMetadata {
	private String _name;
	private String _displayName;
	private String _class;
	private String _entry;
	private String _requiredLicense;
	private boolean _needsConvertTimeout;
	private List<Property> _properties = new ArrayList<>();
	private List<Category> _categories;

	/** The connection type key, e.g. "RDBConnection". */
	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getDisplayName() { return _displayName; }
	public void setDisplayName(String displayName) { _displayName = displayName; }
	/** The engine's connection class registered with the connection factory. */
	public String getClassName() { return _class; }
	public void setClassName(String className) { _class = className; }
	/** Fully qualified name of the entry class (a host ConnectionEntry). */
	public String getEntry() { return _entry; }
	public void setEntry(String entry) { _entry = entry; }
	public String getRequiredLicense() { return _requiredLicense; }
	public void setRequiredLicense(String requiredLicense) { _requiredLicense = requiredLicense; }
	public boolean needsConvertTimeout() { return _needsConvertTimeout; }
	public void setNeedsConvertTimeout(boolean needsConvertTimeout) { _needsConvertTimeout = needsConvertTimeout; }
	/** Never null. */
	public List<Property> getProperties() { return _properties; }
	/** Null when the type has no categories. */
	public List<Category> getCategories() { return _categories; }

	public void addProperty(Property property) {
		_properties.add(property);
	}

	public void addCategory(Category category) {
		if (_categories == null) {
			_categories = new ArrayList<>();
		}
		_categories.add(category);
	}
}
