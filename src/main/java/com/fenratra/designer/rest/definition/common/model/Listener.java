/*
 * Describes one listener. Sixteen scalar settings are set through setters, and a free-form
 * attribute map is stored as given. Children arrive through acceptChild, which puts cases,
 * components, functions, properties and unrecognised tags into lists and keeps a default and an
 * object element in single slots. Every list stays null until its first child arrives, so callers
 * must check for null before iterating.
 */
package com.fenratra.designer.rest.definition.common.model;

import com.fenratra.designer.rest.definition.component.model.ObjectElement;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Listener implements ChildAcceptor {
	/**
	 * The field is named _class because class is a reserved word in Java; getClassName and
	 * setClassName expose it.
	 */
	private String _class;
	private String _property;
	private String _switch;
	private String _menuItem;
	private String _filepathProp;
	private String _encodingProp;
	private String _caption;
	private Boolean _calcEnabled;
	private Boolean _ignoreInvisible;
	private String _icon;
	private String _label;
	private String _command;
	private String _appName;
	private String _execDir;
	private String _filename;
	private String _testClass;
	
	private Map<String,String> _otherAttributes;
	private List<GenericElement> _otherChildren;
	private List<Case> _cases;
	private Default _default = null;
	private List<ComponentRef> _components;
	private List<FunctionRef> _functions;
	private List<PropertyBase> _properties;
	/**
	 * There is no setter for this field, so it is filled only through acceptChild.
	 */
	private ObjectElement _object;
	
	public Listener() {

	}

	
	public String getClassName() {
		return _class;
	}

	public void setClassName(String className) {
		_class = className;
	}

	
	public String getProperty() {
		return _property;
	}

	public void setProperty(String property) {
		_property = property;
	}

	
	public String getSwitch() {
		return _switch;
	}

	public void setSwitch(String switchValue) {
		_switch = switchValue;
	}

	
	public String getMenuItem() {
		return _menuItem;
	}

	public void setMenuItem(String menuItem) {
		_menuItem = menuItem;
	}

	
	public String getFilepathProp() {
		return _filepathProp;
	}

	public void setFilepathProp(String filepathProp) {
		_filepathProp = filepathProp;
	}

	
	public String getEncodingProp() {
		return _encodingProp;
	}

	public void setEncodingProp(String encodingProp) {
		_encodingProp = encodingProp;
	}

	
	public String getCaption() {
		return _caption;
	}

	public void setCaption(String caption) {
		_caption = caption;
	}

	
	/**
	 * Returns the boxed Boolean, which is null when never set; unboxing it straight into a boolean
	 * would throw.
	 */
	public Boolean isCalcEnabled() {
		return _calcEnabled;
	}
	
	public void setCalcEnabled(Boolean calcEnabled) {
		_calcEnabled = calcEnabled;
	}
	
	
	public Boolean isIgnoreInvisible() {
		return _ignoreInvisible;
	}
	
	public void setIgnoreInvisible(Boolean ignoreInvisible) {
		_ignoreInvisible = ignoreInvisible;
	}
	
	
	public String getIcon() {
		return _icon;
	}
	
	public void setIcon(String icon) {
		_icon = icon;
	}
	

	public String getLabel() {
		return _label;
	}
	
	public void setLabel(String label) {
		_label = label;
	}
	
	
	public String getCommand() {
		return _command;
	}
	
	public void setCommand(String command) {
		_command = command;
	}
	
	
	public String getAppName() {
		return _appName;
	}
	
	public void setAppName(String appName) {
		_appName = appName;
	}
	
	
	public String getExecDir() {
		return _execDir;
	}
	
	public void setExecDir(String execDir) {
		_execDir = execDir;
	}

	
	public String getFilename() {
		return _filename;
	}

	public void setFilename(String filename) {
		_filename = filename;
	}

	
	public String getTestClass() {
		return _testClass;
	}

	public void setTestClass(String testClass) {
		_testClass = testClass;
	}

	public Map<String,String> getOtherAttributes() {
		return _otherAttributes;
	}
	
	public void setOtherAttributes(Map<String, String> otherAttributes) {
		_otherAttributes = otherAttributes;
	}
	
	/**
	 * Returns the list of GenericElement children that matched no earlier branch, or null if none
	 * arrived. It is the live list, so additions made by callers change this listener.
	 */
	public List<GenericElement> getChildren() {
		return _otherChildren;
	}
	
	public List<Case> getCases() {
		return _cases;
	}


	public Default getDefault() {
		return _default;
	}


	public List<ComponentRef> getComponents() {
		return _components;
	}


	public List<FunctionRef> getFunctions() {
		return _functions;
	}


	public List<PropertyBase> getProperties() {
		return _properties;
	}


	public ObjectElement getObject() {
		return _object;
	}
	
	/**
	 * Branches are tried from top to bottom and the first match wins, so reordering them could
	 * send a child whose class fits several types to a different place. PropertyBase is tested
	 * last. A child matching no branch, or null, is dropped without error.
	 */
	@Override
	public void acceptChild(Object child) {
		if(child instanceof Case) {
			if(_cases == null) _cases = new ArrayList<>();
			_cases.add((Case)child);
		} else if (child instanceof Default) {
			// Default and object each hold a single value, so a later child of that type replaces
			// the earlier one instead of being added.
			_default = (Default)child;
		} else if (child instanceof ObjectElement) {
			_object = (ObjectElement)child;
		} else if (child instanceof ComponentRef) {
			if(_components == null) _components = new ArrayList<>();
			_components.add((ComponentRef)child);
		} else if (child instanceof FunctionRef) {
			if(_functions == null) _functions = new ArrayList<>();
			_functions.add((FunctionRef)child);
		} else if (child instanceof GenericElement) {
			if(_otherChildren == null) _otherChildren = new ArrayList<>();
			_otherChildren.add((GenericElement)child);
		} else if (child instanceof PropertyBase) {
			if(_properties == null) _properties = new ArrayList<>();
			_properties.add((PropertyBase)child);
		} 
	}
}
