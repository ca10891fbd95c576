// Stand-in for the host's Common connection entry.
package com.infoteria.fenratra.connection;

public class CommonConnectionEntry extends ConnectionEntry {

	public CommonConnectionEntry(String name) {
		super(name);
	}
}
