// Stand-in for the host's FTP connection entry.
package com.infoteria.fenratra.connection;

public class FTPConnectionEntry extends ConnectionEntry {

	public FTPConnectionEntry(String name) {
		super(name);
	}
}
