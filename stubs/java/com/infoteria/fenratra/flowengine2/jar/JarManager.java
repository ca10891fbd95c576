// Stand-in for the host's definition jar manager: lists the jars of the target folders.
package com.infoteria.fenratra.flowengine2.jar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JarManager {
	private final List<File> _dirs = new ArrayList<>();

	public void addTargetDirectory(File dir) {
		_dirs.add(dir);
	}

	/** The "*.jar" files (or unpacked "*.jar" folders) of each folder in turn, by name; missing folders are skipped. */
	public List<File> getJarFiles() {
		List<File> jars = new ArrayList<>();
		for (File dir : _dirs) {
			File[] files = dir.listFiles((d, name) -> name.endsWith(".jar"));
			if (files != null) {
				Arrays.sort(files);
				jars.addAll(Arrays.asList(files));
			}
		}
		return jars;
	}
}
