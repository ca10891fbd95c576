package com.infoteria.fenratra.iframework;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the host's service registry: the services that run are named one a line in
 * {@code conf/services.txt} of the installation folder.
 */
public final class ServiceManager {

	private static final ServiceManager INSTANCE = new ServiceManager();

	private ServiceManager() {
	}

	public static ServiceManager getInstance() {
		return INSTANCE;
	}

	public boolean isRunning(String name) {
		try {
			return Files.readAllLines(Path.of(PathManager.getInstallationPath(), "conf", "services.txt")).contains(name);
		} catch (IOException e) {
			return false;
		}
	}
}
