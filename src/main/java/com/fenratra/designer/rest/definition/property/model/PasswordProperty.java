/*
 * Password property kind that carries one extra keyword string beside the shared PropertyBase
 * fields.
 */
package com.fenratra.designer.rest.definition.property.model;

public class PasswordProperty extends PropertyBase {

	private String _keyword;

	public String getKeyword() {
		return _keyword;
	}

	public void setKeyword(String keyword) {
		this._keyword = keyword;
	}

}
