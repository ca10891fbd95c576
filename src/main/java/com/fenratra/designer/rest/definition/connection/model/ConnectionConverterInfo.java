package com.fenratra.designer.rest.definition.connection.model;

import com.fenratra.designer.rest.common.util.LANG;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The metadata of one connection type, per language.
 */
public class ConnectionConverterInfo {
	private final String _connectionType;
	private final Map<LANG, ConnectionMetadata> _metadata = new ConcurrentHashMap<>();

	public ConnectionConverterInfo(String connectionType) {
		_connectionType = connectionType;
	}

	public String getConnectionType() {
		return _connectionType;
	}

	public void putMetadata(LANG lang, ConnectionMetadata metadata) {
		_metadata.put(lang, metadata);
	}

	/** Null when the type has no metadata in that language. */
	public ConnectionMetadata getConnectionMetadata(LANG lang) {
		return _metadata.get(lang);
	}
}
