package com.infoteria.fenratra.util.file;

import org.apache.commons.io.FilenameUtils;

/** The host's file helpers. */
public final class FileUtil {
	private FileUtil() {
	}

	public static String normalizeSeparator(String path) {
		return FilenameUtils.separatorsToUnix(path);
	}
}
