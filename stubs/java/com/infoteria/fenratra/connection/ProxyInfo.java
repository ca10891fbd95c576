// Stand-in for the host's proxy settings.
package com.infoteria.fenratra.connection;

/** A proxy server: host, port and, where it asks for them, user name and password. */
public class ProxyInfo {
	private final String _host, _userName, _password;
	private final int _port;

	public ProxyInfo(String host, int port) {
		this(host, port, null, null);
	}

	public ProxyInfo(String host, int port, String userName, String password) {
		_host = host;
		_port = port;
		_userName = userName;
		_password = password;
	}

	public String getHost() {
		return _host;
	}

	public int getPort() {
		return _port;
	}

	public String getUserName() {
		return _userName;
	}

	public String getPassword() {
		return _password;
	}
}
