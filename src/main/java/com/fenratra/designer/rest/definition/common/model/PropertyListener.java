/*
 * Describes a listener on a property: five scalar settings written through setters, a free-form
 * attribute map, and children gathered by acceptChild. Those children go into lists of file
 * definitions, cases and unrecognised tags, plus a single default slot. Each list stays null until
 * its first child of that type arrives.
 */
package com.fenratra.designer.rest.definition.common.model;

import com.fenratra.designer.rest.definition.component.model.FileDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyListener implements ChildAcceptor {
	/**
	 * Named _class because class is a reserved word in Java; getClassName and setClassName expose
	 * it.
	 */
	private String _class;
	private String _target;
	private String _value;
	private String _mode;
	/**
	 * Boxed flag, null until set, so callers must check before unboxing.
	 */
	private Boolean _drawNumber;
	
	private Map<String,String> _otherAttributes;
	private List<GenericElement> _otherChildren;
	private List<Case> _cases;
	private Default _default = null;
	private List<Target> _targets;
	private List<FileDef> _files;
	
	public PropertyListener() {
		
	}

	
	public String getClassName() {
		return _class;
	}

	public void setClassName(String className) {
		_class = className;
	}

	
	public String getTarget() {
		return _target;
	}

	public void setTarget(String target) {
		_target = target;
	}

	
	public String getValue() {
		return _value;
	}

	public String getMode() {
		return _mode;
	}
	
	public void setMode(String mode) {
		_mode = mode;
	}
	
	public void setValue(String value) {
		_value = value;
	}

	
	public List<Target> getTargets() {
		return _targets;
	}

	
	public Boolean getDrawNumber() {
		return _drawNumber;
	}
	
	public void setDrawNumber(Boolean drawNumber) {
		_drawNumber = drawNumber;
	}
	
	public void setOtherAttributes(Map<String, String> otherAttributes) {
		_otherAttributes = otherAttributes;
	}

	public Map<String, String> getOtherAttributes() {
		return _otherAttributes;
	}

	public List<Case> getCases() {
		return _cases;
	}


	public List<FileDef> getFiles() {
		return _files;
	}


	public Default getDefault() {
		return _default;
	}

	/**
	 * @return Returns the otherChildren.
	 */
	public List<GenericElement> getChildren() {
		return _otherChildren;
	}

	/**
	 * Branches are tried in the order FileDef, Case, GenericElement, Default, and the first match
	 * wins. A later Default replaces the earlier one. Children of any other type, and null, are
	 * dropped without error.
	 */
	@Override
	public void acceptChild(Object child) {
		if(child instanceof FileDef) {
			if(_files==null)_files = new ArrayList<>();
			_files.add((FileDef)child);
		} else if (child instanceof Case) {
			// 'case' elements
			if(_cases==null)_cases = new ArrayList<>();
			_cases.add((Case)child);
		} else if(child instanceof GenericElement) {
			// other unknown tags
			if(_otherChildren == null) _otherChildren = new ArrayList<>();
			_otherChildren.add((GenericElement) child);
		} else if (child instanceof Default) {
			// 'default' element
			_default = (Default) child;
		}
	} 
}
