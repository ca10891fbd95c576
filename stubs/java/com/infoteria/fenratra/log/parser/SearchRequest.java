package com.infoteria.fenratra.log.parser;

import com.infoteria.fenratra.log.filter.LogFilter;

/**
 * What a {@link LogEngine} search returns: pages of {@code pageSize} items that pass the filter and the time range
 * (dates as {@code yyyy-MM-dd'T'HH:mm:ss.SSS}, null = open), from {@code startLineNumber} or, with returnNew, the last page.
 */
public class SearchRequest {
	private final int _pageSize;
	private boolean _returnNew;
	private boolean _countPage;
	private boolean _reverse;
	private String _startDateStr;
	private String _endDateStr;
	private long _startLineNumber;
	private LogFilter _filter;

	public SearchRequest(int pageSize) {
		_pageSize = Math.max(1, pageSize);
	}

	public int getPageSize() {
		return _pageSize;
	}

	public boolean isReturnNew() {
		return _returnNew;
	}

	public void setReturnNew(boolean returnNew) {
		_returnNew = returnNew;
	}

	public boolean isCountPage() {
		return _countPage;
	}

	public void setCountPage(boolean countPage) {
		_countPage = countPage;
	}

	public boolean isReverse() {
		return _reverse;
	}

	public void setReverse(boolean reverse) {
		_reverse = reverse;
	}

	public void setStartDateStr(String startDateStr) {
		_startDateStr = startDateStr;
	}

	public void setEndDateStr(String endDateStr) {
		_endDateStr = endDateStr;
	}

	public long getStartLineNumber() {
		return _startLineNumber;
	}

	public void setStartLineNumber(long startLineNumber) {
		_startLineNumber = startLineNumber;
	}

	public void setLogFilter(LogFilter filter) {
		_filter = filter;
	}

	boolean accept(LogItem item) {
		return (_filter == null || _filter.accept(item)) && isInRange(item);
	}

	/** True when the item's date lies within the bounds; an item without a date is in range. */
	public boolean isInRange(LogItem item) {
		String date = item.getDateStr();
		if (date == null) return true;
		return (_startDateStr == null || date.compareTo(_startDateStr) >= 0)
				&& (_endDateStr == null || date.compareTo(_endDateStr) <= 0);
	}
}
