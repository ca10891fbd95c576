// Stand-in for the host's connection entry: a named set of values and parameter maps.
package com.infoteria.fenratra.connection;

import com.infoteria.fenratra.definition.Struct;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionEntry extends Struct {
	private final String _name;
	private final Map<String, String> _values = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> _params = new LinkedHashMap<>();

	public ConnectionEntry(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public String getValue(String key) {
		return _values.get(key);
	}

	public void setValue(String key, String value) {
		_values.put(key, value);
	}

	public Map<String, Object> getParam(String key) {
		return _params.get(key);
	}

	public void setParam(String key, Map<String, Object> param) {
		_params.put(key, param);
	}

	public void init() throws ConnectionException {
	}
}
