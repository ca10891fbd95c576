// Stand-in for the host's HTTP connection entry.
package com.infoteria.fenratra.connection;

public class HTTPConnectionEntry extends ConnectionEntry {

	public HTTPConnectionEntry(String name) {
		super(name);
	}
}
