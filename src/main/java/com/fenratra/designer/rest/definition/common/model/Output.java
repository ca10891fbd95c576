/*
 * Describes one output of a component: eight scalar settings written through setters, plus
 * structured children taken through acceptChild. The structured children have no setters, so they
 * change only through acceptChild, and callers must check each one for null.
 */
package com.fenratra.designer.rest.definition.common.model;

import com.fenratra.designer.rest.definition.component.model.FieldDef;
import com.fenratra.designer.rest.definition.component.model.SubConnector;
import com.fenratra.designer.rest.definition.component.model.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * Output definition. FieldDef and Variables each hold one value, and a later child replaces an
 * earlier one; every Variables is also kept in the variables list. Sub-connectors collect in
 * arrival order and stay null until the first one arrives.
 */
public class Output implements ChildAcceptor {
	private String _location;
	private String _state;
	private String _streamPassThrough;
	private String _ref;
	private String _accept;
	/**
	 * Named _default because default is a reserved word; for the same reason the setter's
	 * parameter is named defaultValue.
	 */
	private String _default;
	/**
	 * allowAny and loop are boxed, so null means unset and must be checked before unboxing.
	 */
	private Boolean _allowAny;
	private Boolean _loop;
	private FieldDef _fieldDef;
	private Variables _variables;
	private List<SubConnector> _subConnectors;
	private List<Variables> _variablesList;
	

	public String getDefault() {
		return _default;
	}

	public void setDefault(String defaultValue) {
		_default = defaultValue;
	}
		

	public String getLocation() {
		return _location;
	}

	public void setLocation(String location) {
		_location = location;
	}

	public String getState() {
		return _state;
	}

	public void setState(String state) {
		_state = state;
	}


	public String getStreamPassThrough() {
		return _streamPassThrough;
	}


	public void setStreamPassThrough(String streamPassThrough) {
		_streamPassThrough = streamPassThrough;
	}


	public String getRef() {
		return _ref;
	}


	public void setRef(String ref) {
		_ref = ref;
	}


	public String getAccept() {
		return _accept;
	}


	public void setAccept(String accept) {
		_accept = accept;
	}

	
	public Boolean getAllowAny() {
		return _allowAny;
	}


	public void setAllowAny(Boolean allowAny) {
		_allowAny = allowAny;
	}


	public Boolean getLoop() {
		return _loop;
	}


	public void setLoop(Boolean loop) {
		_loop = loop;
	}


	/**
	 * Null until a FieldDef child arrives, and there is no setter to clear or replace it directly.
	 */
	public FieldDef getFieldDef() {
		return _fieldDef;
	}


	/**
	 * Returns only the latest Variables received; getVariablesList holds all of them. Example:
	 * children V1 then V2 leave this returning V2, while the list holds V1 and V2.
	 */
	public Variables getVariables() {
		return _variables;
	}


	public List<Variables> getVariablesList() {
		return _variablesList;
	}


	public List<SubConnector> getSubConnectors() {
		return _subConnectors;
	}

	/**
	 * Branch order is FieldDef, then Variables, then SubConnector. A child of any other type, or
	 * null, is ignored without error.
	 */
	public void acceptChild(Object child) {
		if(child instanceof FieldDef) {
			_fieldDef = (FieldDef)child;
		} else if(child instanceof Variables) {
			_variables = (Variables)child;
			if(_variablesList == null) _variablesList = new ArrayList<>();
			_variablesList.add((Variables)child);
		} else if(child instanceof SubConnector) {
			if(_subConnectors == null) _subConnectors = new ArrayList<>();
			_subConnectors.add((SubConnector)child);
		} 
	}
}
