/*
 * Catch-all node for a tag that has no dedicated class. It keeps the tag name, its text, a map of
 * attributes and two child lists. acceptChild puts PropertyBase children into the property list
 * and nested GenericElement children into the child list, so it can hold a tree of arbitrary tags.
 */
package com.fenratra.designer.rest.definition.common.model;

import com.fenratra.designer.rest.definition.property.model.PropertyBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenericElement implements ChildAcceptor {
	//////////////////////
	//    Attributes    //
	//////////////////////
	private String _tagName;
	public void setTagName(String tag){
		_tagName = tag;
	}public String getTagName(){
		return _tagName;
	}

	private String _text;
	public String getText() {
		return _text;
	}
	
	public void setText(String text) {
		_text = text;
	}

	/**
	 * Stores whatever map the setter is given, by reference, and stays null until the setter is
	 * called.
	 */
	private Map<String,String> _otherAttributes = null;
	
	
	//////////////////////
	//     Fields       //
	//////////////////////
	
	private List<GenericElement> _otherChildren;
	private List<PropertyBase> _properties;
	
	/**
	 * @return Returns the properties.
	 */
	public List<PropertyBase> getProperties() {
		return _properties;
	}
	
	/**
	 * @return Returns the otherChildren.
	 */
	public List<GenericElement> getChildren() {
		return _otherChildren;
	}
	

	public Map<String,String> getOtherAttributes() {
		return _otherAttributes;
	}
	
	public void setOtherAttributes(Map<String, String> otherAttributes) {
		_otherAttributes = otherAttributes;
	}

	/**
	 * Both lists keep arrival order. Any other type, or null, is dropped without error.
	 */
	public void acceptChild(Object child) {
		if(child instanceof PropertyBase) {
			if(_properties == null) _properties = new ArrayList<>();
			_properties.add((PropertyBase)child);
		} else if(child instanceof GenericElement) {
			if(_otherChildren == null) _otherChildren = new ArrayList<>();
			_otherChildren.add((GenericElement)child);
		}
	}

}
