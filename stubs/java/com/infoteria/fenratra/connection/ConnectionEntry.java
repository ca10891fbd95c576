package com.infoteria.fenratra.connection;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.infoteria.fenratra.definition.Struct;
import com.infoteria.fenratra.security.aac.User;

/** A connection setting of the host: a type, a name, string values by key and named parameter maps. */
public class ConnectionEntry extends Struct {

	private final String _type;
	private final String _name;
	private final Map<String, String> _values = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> _params = new LinkedHashMap<>();
	private boolean _userDefined;

	public ConnectionEntry(String type, String name) {
		_type = type;
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public String getConnectionType() {
		return _type;
	}

	public String getValue(String key) {
		return _values.get(key);
	}

	/** A null value removes the key. */
	public void setValue(String key, String value) {
		if (value == null) _values.remove(key);
		else _values.put(key, value);
	}

	public Set<String> getValueKeys() {
		return _values.keySet();
	}

	public Map<String, Object> getParam(String name) {
		return _params.get(name);
	}

	/** A null map removes the parameter map. */
	public void setParam(String name, Map<String, Object> param) {
		if (param == null) _params.remove(name);
		else _params.put(name, new LinkedHashMap<>(param));
	}

	public Set<String> getParamNames() {
		return _params.keySet();
	}

	/** Called once every value is set. */
	public void init() throws ConnectionException {
	}

	/** Copies the values and parameter maps of another entry. */
	public void assign(ConnectionEntry src) {
		_values.clear();
		_values.putAll(src._values);
		_params.clear();
		src._params.forEach(this::setParam);
	}

	public void onChanging() {
	}

	public void onChange() {
	}

	public void onRemove() {
	}

	/** True for an entry of a user's own store, false for a system entry. */
	public boolean isUserDefined() {
		return _userDefined;
	}

	void setUserDefined(boolean userDefined) {
		_userDefined = userDefined;
	}

	/** Every signed-in user may use an entry. */
	public boolean canUse(User user) {
		return user != null;
	}
}
