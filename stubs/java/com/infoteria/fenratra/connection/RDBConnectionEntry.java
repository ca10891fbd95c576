package com.infoteria.fenratra.connection;

/** An RDBConnection setting: JDBC driver class, URL, user, password and the schemata to list. */
public class RDBConnectionEntry extends ConnectionEntry {
	public RDBConnectionEntry(String name) {
		super("RDBConnection", name);
	}

	public String getDriver() {
		return getValue("driver");
	}

	public String getUrl() {
		return getValue("url");
	}

	public String getUserName() {
		return getValue("username");
	}

	public String getPassword() {
		return getValue("password");
	}

	/** Schema names separated by "," or ";". */
	public String getUseSchemata() {
		return getValue("schemata");
	}
}
