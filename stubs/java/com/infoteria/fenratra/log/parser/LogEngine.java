package com.infoteria.fenratra.log.parser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches one log file; the reader is made by {@link #createLogReader} at the first search. A search that does not
 * count pages answers the pages of the last one that did (none yet: null).
 */
public class LogEngine {
	private final File _file;
	private final String _encoding;
	private LogReader _reader;
	private List<LogItem> _items;
	private PageInfo _pageInfo;

	public LogEngine(File file, String encoding) throws IOException {
		_file = file;
		_encoding = encoding;
	}

	protected LogReader createLogReader(File file, String encoding) throws IOException {
		return new LogReader(file, encoding);
	}

	public SearchResult search(SearchRequest request) throws IOException {
		if (_reader == null) {
			_reader = createLogReader(_file, _encoding);
			_items = _reader.read();
		}
		int size = request.getPageSize();
		List<LogItem> matched = new ArrayList<>();
		for (LogItem item : _items) {
			if (request.accept(item)) matched.add(item);
		}
		if (request.isCountPage()) {
			_pageInfo = new PageInfo();
			for (int i = 0; i < matched.size(); i += size) _pageInfo.add(matched.get(i));
		}
		PageInfo pageInfo = _pageInfo;
		int from;
		if (request.isReturnNew()) {
			from = matched.isEmpty() ? 0 : (matched.size() - 1) / size * size;
		} else {
			from = 0;
			while (from < matched.size() && matched.get(from).getLineNumber() < request.getStartLineNumber()) from++;
		}
		List<LogItem> page = new ArrayList<>();
		for (int i = from; i < Math.min(matched.size(), from + size); i++) page.add(matched.get(i).copy());
		long start = page.isEmpty() ? request.getStartLineNumber() : page.get(0).getLineNumber();
		return new SearchResult(pageInfo, new LogPage(page), start, _reader.getLineCount(), size);
	}

	public void close() throws IOException {
		_reader = null;
		_items = null;
	}
}
