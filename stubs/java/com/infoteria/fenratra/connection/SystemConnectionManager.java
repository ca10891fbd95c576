// Stand-in for the host's system connection manager.
package com.infoteria.fenratra.connection;

import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

public class SystemConnectionManager extends ConnectionManager {

	public SystemConnectionManager() throws ResourceNotFoundException {
	}

	@Override
	public void init() throws ResourceNotFoundException {
		initializeConnections(this);
	}
}
