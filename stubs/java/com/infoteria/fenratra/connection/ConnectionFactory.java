// Stand-in for the host's connection factory: connection type -> connection class name.
package com.infoteria.fenratra.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConnectionFactory {
	protected final Map<String, String> _connectionTypes = new ConcurrentHashMap<>();

	public void registerConnectionType(String type, String className) {
		_connectionTypes.put(type, className);
	}
}
