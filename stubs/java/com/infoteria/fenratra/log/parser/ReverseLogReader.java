package com.infoteria.fenratra.log.parser;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/** Reads a log file's items from the end; an item's line number counts from 1 at the last line. */
public class ReverseLogReader extends LogReader {

	public ReverseLogReader(File file, String encoding) throws IOException {
		super(file, encoding);
	}

	@Override
	public List<LogItem> read() throws IOException {
		List<LogItem> items = super.read();
		for (LogItem item : items) item.setLineNumber(getLineCount() - item.getLineNumber() + 1);
		Collections.reverse(items);
		return items;
	}
}
