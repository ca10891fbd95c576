package com.infoteria.fenratra.flowengine2;

import com.infoteria.fenratra.connection.ProxyInfo;

// Stand-in for the host's flow engine: only the proxy setting, taken from the JVM's <protocol>.proxyHost/proxyPort.
public final class FlowEngine {
	private FlowEngine() {
	}

	/** The proxy for the protocol, or null when none is set. */
	public static ProxyInfo getProxyInfo(String protocol) {
		String host = System.getProperty(protocol + ".proxyHost");
		if (host == null || host.isEmpty()) return null;
		return new ProxyInfo(host, Integer.getInteger(protocol + ".proxyPort", 80));
	}
}
