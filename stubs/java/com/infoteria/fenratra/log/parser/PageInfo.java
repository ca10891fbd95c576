package com.infoteria.fenratra.log.parser;

import java.util.ArrayList;
import java.util.List;

/** Where each page starts: its first item's line number and date. */
public class PageInfo {
	private final List<LogItem> _firsts = new ArrayList<>();

	void add(LogItem first) {
		_firsts.add(first);
	}

	public int getPageCount() {
		return _firsts.size();
	}

	public long getPageLineNumber(int page) {
		return _firsts.get(page).getLineNumber();
	}

	public String getPageDateStr(int page) {
		return _firsts.get(page).getDateStr();
	}
}
