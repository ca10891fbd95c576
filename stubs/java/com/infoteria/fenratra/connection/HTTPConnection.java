package com.infoteria.fenratra.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.infoteria.fenratra.generic.pki.store.HomeUserStore;

/** An HTTP connection: the test sends a GET to the entry's url and reports the status. */
public class HTTPConnection extends Connection {
	public HTTPConnection(ConnectionEntry entry) {
		super(entry);
	}

	@Override
	public TestResult test() throws ConnectionException {
		String url = getEntry().getValue("url");
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			try {
				return new TestResult().addParam("status", String.valueOf(con.getResponseCode()));
			} finally {
				con.disconnect();
			}
		} catch (IOException | RuntimeException e) {
			throw new ConnectionException("Cannot reach " + url, e);
		}
	}

	@Override
	public TestResult test(HomeUserStore store) throws ConnectionException {
		return test();
	}
}
