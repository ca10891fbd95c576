/*
 * Adds a connection string and an allowNone setting to PropertyBase; allowNone is kept as text
 * rather than parsed into a Boolean.
 */
package com.fenratra.designer.rest.definition.property.model;

public class ConnectionProperty extends PropertyBase {

	private String _connection;
	private String _allowNone;

	public String getConnection() {
		return _connection;
	}

	public void setConnection(String connection) {
		this._connection = connection;
	}

	public String getAllowNone() {
		return _allowNone;
	}

	public void setAllowNone(String allowNone) {
		this._allowNone = allowNone;
	}

}
