package com.infoteria.fenratra.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Maps a connection type to the class of its live connection. */
public class ConnectionFactory {

	private final Map<String, String> _classes = new ConcurrentHashMap<>();

	public void registerConnectionType(String type, String className) {
		if (className != null) _classes.put(type, className);
	}

	/** The class registered for the type, or null. */
	public String getConnectionClassName(String type) {
		return _classes.get(type);
	}
}
