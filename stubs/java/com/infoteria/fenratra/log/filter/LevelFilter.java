package com.infoteria.fenratra.log.filter;

import java.util.List;
import java.util.Locale;

import com.infoteria.fenratra.log.parser.LogItem;

/** Items at the given level or more severe (TRACE < DEBUG < INFO < WARN < ERROR < FATAL); an item of no known level passes. */
public class LevelFilter implements LogFilter {
	private static final List<String> ORDER = List.of("TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL");
	private final int _threshold;

	public LevelFilter(String level) {
		_threshold = ORDER.indexOf(level.toUpperCase(Locale.ROOT));
	}

	@Override
	public boolean accept(LogItem item) {
		int level = item.getLevel() == null ? -1 : ORDER.indexOf(item.getLevel().toUpperCase(Locale.ROOT));
		return level < 0 || level >= _threshold;
	}
}
