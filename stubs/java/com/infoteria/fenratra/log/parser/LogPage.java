package com.infoteria.fenratra.log.parser;

import java.util.List;

/** The items of one page. */
public class LogPage {
	private final List<LogItem> _items;

	LogPage(List<LogItem> items) {
		_items = items;
	}

	public int size() {
		return _items.size();
	}

	public LogItem getItem(int i) {
		return _items.get(i);
	}
}
