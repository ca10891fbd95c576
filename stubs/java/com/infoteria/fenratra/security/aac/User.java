package com.infoteria.fenratra.security.aac;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/** A user of the host: name, home directory, roles and attributes. */
public class User {
	private final String _name;
	private final String _homeDirectory;
	private final Set<String> _roles;
	private final Map<String, Object> _attributes;

	public User(String name, String homeDirectory, Set<String> roles, Map<String, Object> attributes) {
		_name = name;
		_homeDirectory = homeDirectory;
		_roles = roles;
		_attributes = attributes;
	}

	public String getName() {
		return _name;
	}

	/** The name with a leading "/". */
	public String getCanonicalName() {
		return _name.startsWith("/") ? _name : "/" + _name;
	}

	public String getHomeDirectory() {
		return _homeDirectory;
	}

	public String getCanonicalHomeDirectory() throws IOException {
		return new File(_homeDirectory).getCanonicalPath();
	}

	public Object getAttribute(String name) {
		return _attributes.get(name);
	}

	public boolean hasRole(String role) {
		return _roles.contains(role);
	}
}
