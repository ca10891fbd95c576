/*
 * Bean holding a count kept as a string, not parsed here.
 */
package com.fenratra.designer.rest.definition.function.model;

public class Output {
	private String _count;

	public String getCount() {
		return _count;
	}

	public void setCount(String count) {
		_count = count;
	}

}
