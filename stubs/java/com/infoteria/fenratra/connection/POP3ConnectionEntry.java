// Stand-in for the host's POP3 connection entry.
package com.infoteria.fenratra.connection;

public class POP3ConnectionEntry extends ConnectionEntry {

	public POP3ConnectionEntry(String name) {
		super(name);
	}
}
