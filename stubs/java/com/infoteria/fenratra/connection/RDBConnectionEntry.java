// Stand-in for the host's RDB connection entry.
package com.infoteria.fenratra.connection;

public class RDBConnectionEntry extends ConnectionEntry {

	public RDBConnectionEntry(String name) {
		super(name);
	}
}
