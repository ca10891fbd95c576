package com.infoteria.fenratra.connection;

/** A proxy server: host and port. */
public class ProxyInfo {
	private final String _host;
	private final int _port;

	public ProxyInfo(String host, int port) {
		_host = host;
		_port = port;
	}

	public String getHost() {
		return _host;
	}

	public int getPort() {
		return _port;
	}
}
