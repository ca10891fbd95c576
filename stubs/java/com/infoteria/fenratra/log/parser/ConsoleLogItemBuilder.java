package com.infoteria.fenratra.log.parser;

/** Console output: every line is an item; a line not in the log format carries only its text as the message. */
public class ConsoleLogItemBuilder extends LogItemBuilder {
	@Override
	public LogItem build(String line, long lineNumber) {
		LogItem item = super.build(line, lineNumber);
		return item != null ? item : new LogItem(lineNumber, null, null, null, null, line);
	}
}
