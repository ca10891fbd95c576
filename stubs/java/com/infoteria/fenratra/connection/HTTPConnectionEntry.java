package com.infoteria.fenratra.connection;

import com.infoteria.fenratra.connection.oauth.OAuthConnectionEntry;

/** An HTTPConnection setting (url, user, password and the OAuth settings). */
public class HTTPConnectionEntry extends OAuthConnectionEntry {
	public HTTPConnectionEntry(String name) {
		super("HTTPConnection", name);
	}
}
