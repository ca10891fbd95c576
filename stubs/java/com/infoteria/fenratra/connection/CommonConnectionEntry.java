package com.infoteria.fenratra.connection;

/** A CommonConnection setting. */
public class CommonConnectionEntry extends ConnectionEntry {
	public CommonConnectionEntry(String name) {
		super("CommonConnection", name);
	}
}
