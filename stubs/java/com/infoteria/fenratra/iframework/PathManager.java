package com.infoteria.fenratra.iframework;

import java.io.File;

/**
 * The host's folders, all under one folder given by the system property {@code fenratra.home}
 * (default {@code stubs/host}): the installation folder itself, {@code var} for data written at run time,
 * {@code var/system} for system data, {@code lib/system} and {@code lib/component} for libraries.
 */
public final class PathManager {

	public static final String separator = File.separator;

	private PathManager() {
	}

	public static String getInstallationPath() {
		return new File(System.getProperty("fenratra.home", "stubs/host")).getAbsolutePath();
	}

	public static String getDataDirPath() {
		return under(getInstallationPath(), "var");
	}

	public static String getSystemDataPath() {
		return under(getDataDirPath(), "system");
	}

	public static String getSystemLibraryPath() {
		return under(getInstallationPath(), "lib" + separator + "system");
	}

	public static String getComponentLibraryPath() {
		return under(getInstallationPath(), "lib" + separator + "component");
	}

	private static String under(String parent, String child) {
		return new File(parent, child).getPath();
	}
}
