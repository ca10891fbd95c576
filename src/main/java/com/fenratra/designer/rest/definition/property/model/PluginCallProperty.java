package com.fenratra.designer.rest.definition.property.model;

public class PluginCallProperty extends PropertyBase {

	/**
	 * Name of the engine component whose plug-in the designer calls for this property.
	 */
	private String _component;

	public String getComponent() {
		return _component;
	}

	public void setComponent(String component) {
		this._component = component;
	}

}
