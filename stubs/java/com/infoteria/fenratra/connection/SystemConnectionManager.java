package com.infoteria.fenratra.connection;

import java.io.File;

import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

/** The server's own connections, stored in {@code <system data>/_connections/systemconnection.xconf}. */
public class SystemConnectionManager extends ConnectionManager {

	public SystemConnectionManager() throws ResourceNotFoundException {
		super(new File(PathManager.getSystemDataPath(), "_connections"), null, "FLOW_CONF_CONNECTIONS_SYSTEMCONNECTION_XCONF");
	}

	@Override
	public void init() throws ResourceNotFoundException {
		initializeConnections(this);
	}
}
