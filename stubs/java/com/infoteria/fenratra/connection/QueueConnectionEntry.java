package com.infoteria.fenratra.connection;

/** A QueueConnection setting. */
public class QueueConnectionEntry extends ConnectionEntry {
	public QueueConnectionEntry(String name) {
		super("QueueConnection", name);
	}
}
