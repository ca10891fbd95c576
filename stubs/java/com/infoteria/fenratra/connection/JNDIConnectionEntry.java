// Stand-in for the host's JNDI connection entry.
package com.infoteria.fenratra.connection;

public class JNDIConnectionEntry extends ConnectionEntry {

	public JNDIConnectionEntry(String name) {
		super(name);
	}
}
