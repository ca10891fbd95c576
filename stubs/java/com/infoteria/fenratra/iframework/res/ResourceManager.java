package com.infoteria.fenratra.iframework.res;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.infoteria.fenratra.iframework.PathManager;

/**
 * The host's resources by key: {@code conf/resource.properties} in the installation folder maps each key
 * to a file path relative to that folder.
 */
public final class ResourceManager {

	private static final ResourceManager INSTANCE = new ResourceManager();

	private ResourceManager() {
	}

	public static ResourceManager getInstance() {
		return INSTANCE;
	}

	/** The file named by the key. */
	public File getResourceFile(String key) throws IOException {
		Properties keys = new Properties();
		File index = new File(PathManager.getInstallationPath(), "conf/resource.properties");
		if (index.isFile()) {
			try (InputStream in = new FileInputStream(index)) {
				keys.load(in);
			}
		}
		String path = keys.getProperty(key);
		if (path == null) throw new ResourceNotFoundException(key);
		File file = new File(PathManager.getInstallationPath(), path);
		if (!file.isFile()) throw new ResourceNotFoundException(key);
		return file;
	}

	public InputStream getResourceStream(String key) throws IOException {
		return new FileInputStream(getResourceFile(key));
	}
}
