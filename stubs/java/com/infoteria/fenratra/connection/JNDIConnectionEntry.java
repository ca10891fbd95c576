package com.infoteria.fenratra.connection;

/** A JNDIConnection setting. */
public class JNDIConnectionEntry extends ConnectionEntry {
	public JNDIConnectionEntry(String name) {
		super("JNDIConnection", name);
	}
}
