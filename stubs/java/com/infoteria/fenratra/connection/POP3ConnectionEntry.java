package com.infoteria.fenratra.connection;

/** A POP3Connection setting. */
public class POP3ConnectionEntry extends ConnectionEntry {
	public POP3ConnectionEntry(String name) {
		super("POP3Connection", name);
	}
}
