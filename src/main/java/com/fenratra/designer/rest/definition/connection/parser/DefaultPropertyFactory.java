package com.fenratra.designer.rest.definition.connection.parser;

import com.fenratra.designer.rest.definition.connection.model.Property;

/**
 * Creates connection properties. A property without a type is a string property.
 */
public class DefaultPropertyFactory {

	public Property createProperty(String name, String type) {
		Property property = new Property();
		property.setName(name);
		property.setType(type != null ? type : "string");
		return property;
	}
}
