package com.infoteria.fenratra.log.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds items from the host's log lines, {@code yyyy-MM-dd'T'HH:mm:ss.SSS LEVEL [thread] category - message}.
 * A line in another form continues the previous item (a stack trace).
 */
public class LogItemBuilder {

	static final Pattern LINE = Pattern.compile(
			"^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}) +([A-Z]+) +\\[([^\\]]*)\\] +(\\S+) - ?(.*)$");

	/** A new item for a line that starts one, else null. */
	public LogItem build(String line, long lineNumber) {
		Matcher m = LINE.matcher(line);
		return m.matches() ? new LogItem(lineNumber, m.group(1), m.group(2), m.group(4), m.group(3), m.group(5)) : null;
	}
}
