package com.infoteria.fenratra.log.parser;

/** A page of a search, the page starts (when counted) and the file's line count. */
public class SearchResult {
	private final PageInfo _pageInfo;
	private final LogPage _page;
	private final long _startLineNumber;
	private final long _endLineNumber;
	private final int _pageSize;

	SearchResult(PageInfo pageInfo, LogPage page, long startLineNumber, long endLineNumber, int pageSize) {
		_pageInfo = pageInfo;
		_page = page;
		_startLineNumber = startLineNumber;
		_endLineNumber = endLineNumber;
		_pageSize = pageSize;
	}

	/** Null unless the request counted pages. */
	public PageInfo getPageInfo() {
		return _pageInfo;
	}

	public LogPage getLogPage() {
		return _page;
	}

	/** The line number of the page's first item (the request's start for an empty page). */
	public long getStartLineNumber() {
		return _startLineNumber;
	}

	/** The number of lines in the file. */
	public long getEndLineNumber() {
		return _endLineNumber;
	}

	public int getPageSize() {
		return _pageSize;
	}
}
