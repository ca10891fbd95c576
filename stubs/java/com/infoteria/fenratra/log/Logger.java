package com.infoteria.fenratra.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import com.infoteria.fenratra.iframework.configuration.LogConf;

/**
 * The host's logger: appends one line per message to {@code system.log} in the system log folder
 * ({@link LogConf#getSystemLogPath()}), as {@code yyyy-MM-dd'T'HH:mm:ss.SSS LEVEL [thread] category - message};
 * a stack trace follows on the next lines.
 */
public class Logger {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

	private final String _category;
	private final File _file;

	public Logger(String category) throws IOException {
		_category = category;
		File dir;
		try {
			dir = new File(new LogConf().getSystemLogPath());
		} catch (org.xml.sax.SAXException e) {
			throw new IOException(e);
		}
		dir.mkdirs();
		_file = new File(dir, "system.log");
	}

	public void debug(String message) {
		write("DEBUG", message, null);
	}

	public void info(String message) {
		write("INFO", message, null);
	}

	public void warn(String message) {
		write("WARN", message, null);
	}

	public void warn(String message, Throwable t) {
		write("WARN", message, t);
	}

	public void error(String message) {
		write("ERROR", message, null);
	}

	public void error(String message, Throwable t) {
		write("ERROR", message, t);
	}

	private synchronized void write(String level, String message, Throwable t) {
		StringBuilder line = new StringBuilder().append(LocalDateTime.now().format(DATE)).append(' ').append(level)
				.append(" [").append(Thread.currentThread().getName()).append("] ").append(_category).append(" - ")
				.append(message).append(System.lineSeparator());
		if (t != null) {
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			line.append(trace);
		}
		try (Writer w = new FileWriter(_file, java.nio.charset.StandardCharsets.UTF_8, true)) {
			w.write(line.toString());
		} catch (IOException e) {
			System.err.print(line);
		}
	}
}
