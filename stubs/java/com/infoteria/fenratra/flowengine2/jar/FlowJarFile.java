// Stand-in for the host's definition jar: a jar file or the same layout unpacked in a folder.
// Layout: definition/<lang>/component.xsc, definition/<lang>/function.xmf,
// definition/<lang>/connection.xml, icons/*, connection-icons/*, webui/<lang>/*.
package com.infoteria.fenratra.flowengine2.jar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class FlowJarFile implements AutoCloseable {
	private final Path _dir;
	private final JarFile _jar;
	private final List<JarEntry> _entries;

	public FlowJarFile(File file) throws IOException {
		if (file.isDirectory()) {
			_dir = file.toPath();
			_jar = null;
			try (Stream<Path> paths = Files.walk(_dir)) {
				_entries = paths.filter(Files::isRegularFile).sorted()
						.map(p -> new JarEntry(_dir.relativize(p).toString().replace(File.separatorChar, '/'))).toList();
			}
		} else {
			_dir = null;
			_jar = new JarFile(file);
			_entries = _jar.stream().filter(e -> !e.isDirectory()).toList();
		}
	}

	public InputStream getInputStream(JarEntry entry) throws IOException {
		return _jar != null ? _jar.getInputStream(entry) : Files.newInputStream(_dir.resolve(entry.getName()));
	}

	public JarEntry getXSCEntry(String lang) {
		return find("definition/" + lang + "/component.xsc");
	}

	public JarEntry getXMFEntry(String lang) {
		return find("definition/" + lang + "/function.xmf");
	}

	public JarEntry getConnectionEntry(String lang) {
		return find("definition/" + lang + "/connection.xml");
	}

	public Iterator<JarEntry> getIconEntries() {
		return under("icons/");
	}

	public Iterator<JarEntry> getConnectionIconEntries() {
		return under("connection-icons/");
	}

	public Iterator<JarEntry> getWebUIEntries(String lang) {
		return under("webui/" + lang + "/");
	}

	private JarEntry find(String name) {
		return _entries.stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
	}

	private Iterator<JarEntry> under(String prefix) {
		return _entries.stream().filter(e -> e.getName().startsWith(prefix)).iterator();
	}

	@Override
	public void close() throws IOException {
		if (_jar != null) {
			_jar.close();
		}
	}
}
