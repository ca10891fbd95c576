/*
 * Bean holding one name, written by setName and read by getName.
 */
package com.fenratra.designer.rest.definition.common.model;

public class Exclude {
	private String _name;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

}
