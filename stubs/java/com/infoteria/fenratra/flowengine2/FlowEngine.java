package com.infoteria.fenratra.flowengine2;

import com.infoteria.fenratra.connection.ProxyInfo;

// Stand-in for the host's flow engine: the component manager (plug-in calls) and the proxy setting, taken from the
// JVM's <protocol>.proxyHost/proxyPort.
public final class FlowEngine {

	private static final ComponentManager COMPONENT_MANAGER = new ComponentManager();

	private FlowEngine() {
	}

	public static ComponentManager getComponentManager() {
		return COMPONENT_MANAGER;
	}

	/** The proxy for the protocol, or null when none is set. */
	public static ProxyInfo getProxyInfo(String protocol) {
		String host = System.getProperty(protocol + ".proxyHost");
		if (host == null || host.isEmpty()) return null;
		return new ProxyInfo(host, Integer.getInteger(protocol + ".proxyPort", 80));
	}
}
