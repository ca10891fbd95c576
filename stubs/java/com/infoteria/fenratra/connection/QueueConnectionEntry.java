// Stand-in for the host's Queue connection entry.
package com.infoteria.fenratra.connection;

public class QueueConnectionEntry extends ConnectionEntry {

	public QueueConnectionEntry(String name) {
		super(name);
	}
}
