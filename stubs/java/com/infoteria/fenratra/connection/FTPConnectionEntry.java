package com.infoteria.fenratra.connection;

/** A FTPConnection setting. */
public class FTPConnectionEntry extends ConnectionEntry {
	public FTPConnectionEntry(String name) {
		super("FTPConnection", name);
	}
}
