/*
 * Holds a selection mode and a list of Filter objects collected through acceptChild, which ignores
 * any other child type.
 */
package com.fenratra.designer.rest.definition.property.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileProperty extends PropertyBase implements ChildAcceptor {

	private String _selectionMode;
	private List<Filter> _filters;

	public String getSelectionMode() {
		return _selectionMode;
	}

	public void setSelectionMode(String selectionMode) {
		this._selectionMode = selectionMode;
	}

	/**
	 * Returns null, not an empty list, until the first Filter is accepted, because the list is
	 * created lazily in acceptChild.
	 */
	public List<Filter> getFilters() {
		return _filters;
	}

	@Override
	public void acceptChild(Object child) {
		if(child instanceof Filter) {
			if(_filters == null) {
				_filters = new ArrayList<Filter>();
			}
			_filters.add((Filter)child);
		}
	}

}
