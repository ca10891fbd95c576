/*
 * Mutable model of a function definition. Scalar attributes are set through plain setters, while
 * nested definition objects arrive through acceptChild, which routes each one by runtime type into
 * a list or the single output slot. Each list is created only when its first child arrives, so
 * getListeners and getPropertyListeners return null until then.
 */
package com.fenratra.designer.rest.definition.function.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;
import com.fenratra.designer.rest.definition.common.model.Listener;
import com.fenratra.designer.rest.definition.common.model.PropertyListener;
import com.fenratra.designer.rest.definition.common.model.Resource;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;

import java.util.ArrayList;
import java.util.List;

public class Function implements ChildAcceptor{

	private String _lang;
	private String _name;
	private String _category;
	private String _icon;
	private String _displayName;
	private String _toolTip;
	private String _requiredLicense;
	private String _target;
	/**
	 * Defaults to true when no setter is called; because the type is Boolean, setPalette(null)
	 * makes isPalette return null.
	 */
	private Boolean _palette = true;
	private String _inputCount;
	private List<PropertyBase> _properties;
	private List<Resource> _resources;
	private List<Listener> _listeners;
	private List<PropertyListener> _propertyListeners;
	private Output _output;

	public String getLang() {
		return _lang;
	}
	public void setLang(String lang) {
		_lang = lang;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	public String getCategory() {
		return _category;
	}
	public void setCategory(String category) {
		_category = category;
	}
	public String getIcon() {
		return _icon;
	}
	public void setIcon(String icon) {
		_icon = icon;
	}
	public String getDisplayName() {
		return _displayName;
	}
	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}
	public String getToolTip() {
		return _toolTip;
	}
	public void setToolTip(String toolTip) {
		_toolTip = toolTip;
	}
	public String getRequiredLicense() {
		return _requiredLicense;
	}
	public void setRequiredLicense(String requiredLicense) {
		_requiredLicense = requiredLicense;
	}
	public String getTarget() {
		return _target;
	}
	public void setTarget(String target) {
		_target = target;
	}
	public Boolean isPalette() {
		return _palette;
	}
	public void setPalette(Boolean palette) {
		_palette = palette;
	}
	public String getInputCount() {
		return _inputCount;
	}
	public void setInputCount(String inputCount) {
		_inputCount = inputCount;
	}
	public Output getOutput() {
		return _output;
	}
	/**
	 * Returns the list acceptChild fills, not a copy, or null if no Listener has been accepted
	 * yet.
	 */
	public List<Listener> getListeners() {
		return _listeners;
	}
	public List<PropertyListener> getPropertyListeners() {
		return _propertyListeners;
	}

	/**
	 * The branches are tested in order and only the first match runs, so an object matching
	 * several types is stored once, under the earliest one; objects of any other type are dropped
	 * without error.
	 */
	@Override
	public void acceptChild(Object child) {
		if (child instanceof PropertyBase) {
			// Creating the list lazily keeps the field null until a property child is actually
			// seen.
			if (_properties == null)
				_properties = new ArrayList<>();
			_properties.add((PropertyBase) child);
		}
		else if (child instanceof Resource) {
			if (_resources == null)
				_resources = new ArrayList<>();
			_resources.add((Resource) child);
		}
		else if (child instanceof Listener) {
			if (_listeners == null)
				_listeners = new ArrayList<>();
			_listeners.add((Listener) child);
		}
		else if (child instanceof PropertyListener) {
			if (_propertyListeners == null)
				_propertyListeners = new ArrayList<>();
			_propertyListeners.add((PropertyListener) child);
		}
		else if (child instanceof Output) {
			// Only one Output is kept, so a later Output child replaces an earlier one.
			_output = (Output) child;
		}
	}
}
