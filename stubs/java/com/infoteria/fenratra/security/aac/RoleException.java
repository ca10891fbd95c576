package com.infoteria.fenratra.security.aac;

import com.infoteria.fenratra.security.aac.client.AACException;

/** Thrown when the signed-in user lacks a role. */
public class RoleException extends AACException {
	private final String _rolename;

	public RoleException(String rolename) {
		super("Role required: " + rolename);
		_rolename = rolename;
	}

	public String getRolename() {
		return _rolename;
	}
}
