package com.infoteria.fenratra.log.parser;

/** One log record: its first line's number, date ({@code yyyy-MM-dd'T'HH:mm:ss.SSS}), level, category, thread and message. */
public class LogItem {
	private long _lineNumber;
	private final String _dateStr;
	private final String _level;
	private final String _category;
	private final String _threadName;
	private String _message;

	public LogItem(long lineNumber, String dateStr, String level, String category, String threadName, String message) {
		_lineNumber = lineNumber;
		_dateStr = dateStr;
		_level = level;
		_category = category;
		_threadName = threadName;
		_message = message;
	}

	LogItem copy() {
		return new LogItem(_lineNumber, _dateStr, _level, _category, _threadName, _message);
	}

	void appendLine(String line) {
		_message = _message + "\n" + line;
	}

	public long getLineNumber() {
		return _lineNumber;
	}

	public void setLineNumber(long lineNumber) {
		_lineNumber = lineNumber;
	}

	public String getDateStr() {
		return _dateStr;
	}

	public String getLevel() {
		return _level;
	}

	public String getCategory() {
		return _category;
	}

	public String getThreadName() {
		return _threadName;
	}

	public String getMessage() {
		return _message;
	}
}
