// Stand-in for the host engine's log settings manager (start-up members only).
package com.infoteria.fenratra.flowengine2.log;

import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

public class LogConnectionManager {

	public LogConnectionManager() throws ResourceNotFoundException {
	}

	public void init() throws ResourceNotFoundException {
		initializeConnections(this);
	}

	protected void initializeConnections(Object mutex) throws ResourceNotFoundException {
	}
}
