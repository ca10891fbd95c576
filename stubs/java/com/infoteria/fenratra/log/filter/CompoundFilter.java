package com.infoteria.fenratra.log.filter;

import java.util.ArrayList;
import java.util.List;

import com.infoteria.fenratra.log.parser.LogItem;

/** All (and) or any (or) of its filters; no filters accept every item. */
public class CompoundFilter implements LogFilter {
	private final boolean _and;
	private final List<LogFilter> _filters = new ArrayList<>();

	public CompoundFilter(boolean and) {
		_and = and;
	}

	public void addFilter(LogFilter filter) {
		_filters.add(filter);
	}

	@Override
	public boolean accept(LogItem item) {
		if (_filters.isEmpty()) return true;
		for (LogFilter f : _filters) {
			if (f.accept(item) != _and) return !_and;
		}
		return _and;
	}
}
