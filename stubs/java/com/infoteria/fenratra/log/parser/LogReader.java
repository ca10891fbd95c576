package com.infoteria.fenratra.log.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reads a log file's items from the top; line numbers count from 1 at the first line. */
public class LogReader {

	private final File _file;
	private final Charset _charset;
	private LogItemBuilder _builder = new LogItemBuilder();
	private long _lineCount;

	public LogReader(File file, String encoding) throws IOException {
		if (!file.isFile()) throw new FileNotFoundException(file.getPath());
		_file = file;
		_charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
	}

	public void setLogItemBuilder(LogItemBuilder builder) {
		_builder = builder;
	}

	/** The number of lines of the last read. */
	public long getLineCount() {
		return _lineCount;
	}

	/** Every item in reading order. */
	public List<LogItem> read() throws IOException {
		List<LogItem> items = new ArrayList<>();
		long n = 0;
		try (BufferedReader r = Files.newBufferedReader(_file.toPath(), _charset)) {
			for (String line; (line = r.readLine()) != null;) {
				n++;
				LogItem item = _builder.build(line, n);
				if (item != null) items.add(item);
				else if (!items.isEmpty()) items.get(items.size() - 1).appendLine(line);
			}
		}
		_lineCount = n;
		return items;
	}
}
