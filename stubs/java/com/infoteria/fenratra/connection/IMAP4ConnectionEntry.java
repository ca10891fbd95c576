// Stand-in for the host's IMAP4 connection entry.
package com.infoteria.fenratra.connection;

public class IMAP4ConnectionEntry extends ConnectionEntry {

	public IMAP4ConnectionEntry(String name) {
		super(name);
	}
}
