package com.infoteria.fenratra.connection;

/** A SMTPConnection setting. */
public class SMTPConnectionEntry extends ConnectionEntry {
	public SMTPConnectionEntry(String name) {
		super("SMTPConnection", name);
	}
}
