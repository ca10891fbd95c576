// Stand-in for the host's connection manager (only the entry factory the definitions register with).
package com.infoteria.fenratra.connection;

import com.infoteria.fenratra.definition.StructFactory;

public abstract class ConnectionManager {
	private static final StructFactory ENTRY_FACTORY = new StructFactory();

	public static StructFactory getConnectionEntryFactory() {
		return ENTRY_FACTORY;
	}
}
