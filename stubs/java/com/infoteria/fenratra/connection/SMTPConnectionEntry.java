// Stand-in for the host's SMTP connection entry.
package com.infoteria.fenratra.connection;

public class SMTPConnectionEntry extends ConnectionEntry {

	public SMTPConnectionEntry(String name) {
		super(name);
	}
}
