package com.infoteria.fenratra.log.filter;

import java.util.Locale;

import com.infoteria.fenratra.log.parser.LogItem;

/** Items whose message contains the keyword (case-sensitive unless set otherwise). */
public class MessageFilter implements LogFilter {
	private final String _keyword;
	private boolean _caseSensitive = true;

	public MessageFilter(String keyword) {
		_keyword = keyword;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		_caseSensitive = caseSensitive;
	}

	@Override
	public boolean accept(LogItem item) {
		String message = item.getMessage() == null ? "" : item.getMessage();
		return _caseSensitive ? message.contains(_keyword)
				: message.toLowerCase(Locale.ROOT).contains(_keyword.toLowerCase(Locale.ROOT));
	}
}
