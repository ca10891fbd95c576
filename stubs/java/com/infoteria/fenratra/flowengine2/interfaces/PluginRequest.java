// Stand-in for the host engine's plug-in request: the component name and typed parameters.
package com.infoteria.fenratra.flowengine2.interfaces;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRequest {
	private final String _componentName;
	private final Map<String, Object> _params = new LinkedHashMap<>();

	public PluginRequest(String componentName) {
		_componentName = componentName;
	}

	public String getComponentName() {
		return _componentName;
	}

	public void setParamString(String name, String value) {
		_params.put(name, value);
	}

	public void setParamInt(String name, int value) {
		_params.put(name, value);
	}

	public void setParamBoolean(String name, boolean value) {
		_params.put(name, value);
	}

	public void setParamDate(String name, Date value) {
		_params.put(name, value);
	}

	/** The parameters in the order they were set. */
	public Map<String, Object> getParams() {
		return _params;
	}
}
