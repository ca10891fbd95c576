package com.infoteria.fenratra.log.filter;

import com.infoteria.fenratra.log.parser.LogItem;

/** Decides whether a log item is shown. */
public interface LogFilter {
	boolean accept(LogItem item);
}
