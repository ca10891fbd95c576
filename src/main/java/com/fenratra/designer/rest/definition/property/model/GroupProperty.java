/*
 * Groups nested properties: children passed to acceptChild are kept in arrival order if they are
 * PropertyBase objects, alongside unfold and initial-state settings held as text.
 */
package com.fenratra.designer.rest.definition.property.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

import java.util.ArrayList;
import java.util.List;

public class GroupProperty extends PropertyBase implements ChildAcceptor {

	private String _unfold;
	private String _initialState;

	private List<PropertyBase> _properties = new ArrayList<PropertyBase>();

	public String getUnfold() {
		return _unfold;
	}

	public void setUnfold(String unfold) {
		this._unfold = unfold;
	}

	public String getInitialState() {
		return _initialState;
	}

	public void setInitialState(String initialState) {
		this._initialState = initialState;
	}

	public List<PropertyBase> getProperties() {
		return _properties;
	}

	@Override
	public void acceptChild(Object child) {
		// Any child that is not a PropertyBase is dropped without error. getProperties returns
		// this same list, so callers see later additions.
		if(child instanceof PropertyBase) {
			if(_properties == null) {
				_properties = new ArrayList<PropertyBase>();
			}
			_properties.add((PropertyBase)child);
		}
	}

}
