/*
 * Names a function and collects the property definitions attached to it. acceptChild keeps only
 * PropertyBase children, in arrival order, and the list stays null until the first one arrives, so
 * the getter can return null.
 */
package com.fenratra.designer.rest.definition.common.model;

import com.fenratra.designer.rest.definition.property.model.PropertyBase;

import java.util.ArrayList;
import java.util.List;

public class FunctionRef implements ChildAcceptor {
	private String _name;
	private List<PropertyBase> _properties;
	

	public String getName() {
		return _name;
	}
	

	public void setName(String name) {
		_name = name;
	}

	
	public List<PropertyBase> getProperties() {
		return _properties;
	}

	
	public void acceptChild(Object child) {
		if(child instanceof PropertyBase) {
			if(_properties == null) _properties = new ArrayList<>();
			_properties.add((PropertyBase)child);
		} 
	}
}
