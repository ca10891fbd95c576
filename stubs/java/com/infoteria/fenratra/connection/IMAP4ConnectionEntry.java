package com.infoteria.fenratra.connection;

/** A IMAP4Connection setting. */
public class IMAP4ConnectionEntry extends ConnectionEntry {
	public IMAP4ConnectionEntry(String name) {
		super("IMAP4Connection", name);
	}
}
