// Stand-in for the host's connection manager. Only what the definitions and the connection manager
// provider's start-up call: the entry factory, the constructors and the load hook (the stored
// entries belong to the connection area's stand-in).
package com.infoteria.fenratra.connection;

import com.infoteria.fenratra.definition.StructFactory;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

import java.io.File;

public abstract class ConnectionManager {
	private static final StructFactory ENTRY_FACTORY = new StructFactory();

	protected final File _sourceDir;
	protected final ConnectionFactory _factory;

	protected ConnectionManager() throws ResourceNotFoundException {
		this(null, null, null);
	}

	protected ConnectionManager(File sourceDir, ConnectionFactory factory, String resourceKey) throws ResourceNotFoundException {
		_sourceDir = sourceDir;
		_factory = factory;
	}

	public static StructFactory getConnectionEntryFactory() {
		return ENTRY_FACTORY;
	}

	public abstract void init() throws ResourceNotFoundException;

	protected void initializeConnections(Object mutex) throws ResourceNotFoundException {
	}
}
