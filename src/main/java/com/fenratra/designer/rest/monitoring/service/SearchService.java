/*
 * Answers the two log-reading calls: a filtered, paged search over one day of a log, and a raw
 * page of entries for the log viewer. search runs a first pass with time bounds and a level and
 * keyword filter to learn the page layout. For any page after the first, it runs a second pass
 * starting at that page's first line without time bounds, and applies the range itself while
 * collecting rows. loadEntries reads forward with the caller's paging options and turns the engine
 * result into entries, page markers and a display page number. Each call opens its own
 * ConfigurableLogEngine and closes it in a finally block, ignoring close failures.
 */
package com.fenratra.designer.rest.monitoring.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.definition.log.LogFileItemManager;
import com.fenratra.designer.rest.monitoring.LogLevel;
import com.fenratra.designer.rest.monitoring.dto.LogEntriesRequest;
import com.fenratra.designer.rest.monitoring.dto.LogEntriesResult;
import com.fenratra.designer.rest.monitoring.dto.LogEntry;
import com.fenratra.designer.rest.monitoring.dto.LogPageInfo;
import com.fenratra.designer.rest.monitoring.dto.LogPageMarker;
import com.fenratra.designer.rest.monitoring.dto.LogSearchRequest;
import com.fenratra.designer.rest.monitoring.dto.LogSearchResult;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.log.filter.CompoundFilter;
import com.infoteria.fenratra.log.filter.LevelFilter;
import com.infoteria.fenratra.log.filter.MessageFilter;
import com.infoteria.fenratra.log.parser.LogEngine;
import com.infoteria.fenratra.log.parser.LogItem;
import com.infoteria.fenratra.log.parser.LogPage;
import com.infoteria.fenratra.log.parser.PageInfo;
import com.infoteria.fenratra.log.parser.SearchRequest;
import com.infoteria.fenratra.log.parser.SearchResult;
import com.infoteria.fenratra.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchService extends AbstractService {
  public SearchService(Logger logger) {
    super(logger);
  }

  /**
   * For page 1 the first pass's result is returned as is; for page N above 1 the first pass only
   * supplies where page N starts.
   */
  public LogSearchResult search(LogSearchRequest req) throws RestException {
    SearchRequest request = req.toSearchRequest();
    // Keeps the time bounds for the filter after the second pass clears them on request.
    SearchRequest range = req.toSearchRequest();
    CompoundFilter filter = createFilter(req.level(), req.keyword(), req.isAnd());
    request.setLogFilter(filter);

    LogEngine logEngine = null;
    try {
      int pageNumber = req.pageNumber();
      // Encoding is passed as null, and the reader direction follows the order that
      // toSearchRequest turned into the reverse flag.
      logEngine = new ConfigurableLogEngine(req.file(), null, request.isReverse(), req.isConsole());
      SearchResult result = logEngine.search(request);
      // Runs before the second pass, so a page beyond the count fails with code 4010 before any
      // further reading.
      validatePageRequest(pageNumber, result);
      if (shouldReSearch(pageNumber, result)) {
        // Page numbers start at 1 and page info indexes start at 0, so page 3 starts at the line
        // stored at index 2.
        long startLine = result.getPageInfo().getPageLineNumber(pageNumber - 1);
        prepareReSearchRequest(request, startLine);
        result = logEngine.search(request);
      }
      // Only the second pass has lost its time bounds, so only its rows need checking against the
      // range.
      boolean needTimeFilter = (pageNumber > 1);
      // A null result yields 0 pages and an empty list.
      return new LogSearchResult(result != null ? result.getPageInfo().getPageCount() : 0,
              collectLogData(request, range, result, needTimeFilter));
    } catch (IOException e) {
      // Read failures become code 5501; errors from close are swallowed so they cannot replace the
      // result or this exception.
      throw new RestException(5501, e);
    } finally {
      if (logEngine != null) {
        try {
          logEngine.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  public LogEntriesResult loadEntries(LogEntriesRequest req) throws RestException {
    LogFileItemManager manager = LogFileItemManager.getInstance();
    // A missing type gives code 2002 here, unlike search, and an unknown type 2001; an empty date
    // means today.
    if (StringUtil.isEmpty(req.type())) {
      throw new RestException(2002, RequestParams.TYPE.getKey());
    }
    if (!manager.isTypeValid(req.type())) {
      throw new RestException(2001, RequestParams.TYPE.getKey());
    }
    String date = StringUtil.isEmpty(req.date())
            ? DateTimeUtils.formatDate(LocalDate.now())
            : req.date();
    if (!DateTimeUtils.isLegalDate(date)) {
      throw new RestException(2001, RequestParams.DATE.getKey());
    }
    File file = manager.getFile(req.type(), date);
    boolean isConsole = manager.isConsole(req.type());

    SearchRequest request = new SearchRequest(req.pageSize());
    // The viewer always reads forward; descending display comes later from reversing the page in
    // memory.
    request.setReverse(false);
    request.setReturnNew(req.returnNew());
    request.setCountPage(req.countPage());
    // A start line is set only when it is positive and new entries are not requested; otherwise no
    // start line is set on the request.
    if (!req.returnNew() && req.startLineNumber() > 0) {
      request.setStartLineNumber(req.startLineNumber());
    }

    ConfigurableLogEngine engine = null;
    try {
      engine = new ConfigurableLogEngine(file, null, false, isConsole);
      SearchResult result = engine.search(request);
      return buildEntriesResult(req, result);
    } catch (IOException e) {
      throw new RestException(5501, e);
    } finally {
      if (engine != null) {
        try {
          engine.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  /** Build a LogEntriesResult from a search result. */
  private LogEntriesResult buildEntriesResult(LogEntriesRequest req, SearchResult result) {
    // A null result still reports the requested page size, with no entries, markers or pages.
    if (result == null) {
      return new LogEntriesResult(new ArrayList<>(), null, 0, 0, req.pageSize());
    }
    List<LogEntry> entries = new ArrayList<>();
    LogPage page = result.getLogPage();
    for (int i = 0; i < page.size(); i++) {
      LogItem item = page.getItem(i);
      // Null items are skipped, so entries can be shorter than the page.
      if (item != null) {
        entries.add(toLogEntry(item));
      }
    }
    // Reversal happens after collection, so descending order changes only the list order, not line
    // numbers or markers.
    if (!req.ascending()) {
      Collections.reverse(entries);
    }
    LogPageInfo pageInfo = null;
    int pageCount = 0;
    int currentPage = 0;
    PageInfo pi = result.getPageInfo();
    if (pi != null) {
      pageCount = pi.getPageCount();
      List<LogPageMarker> markers = new ArrayList<>(pageCount);
      for (int i = 0; i < pageCount; i++) {
        markers.add(new LogPageMarker(pi.getPageLineNumber(i), pi.getPageDateStr(i)));
      }
      pageInfo = new LogPageInfo(markers);
      // The start lines are copied into a plain list so computeDisplayPage can match against them.
      List<Long> pageLineNumbers = new ArrayList<>(pageCount);
      for (int i = 0; i < pageCount; i++) {
        pageLineNumbers.add(pi.getPageLineNumber(i));
      }
      // When new entries were requested the last page is taken as the shown one; otherwise it is
      // the page whose marker equals the result's start line.
      long pageStart = (req.returnNew() && pageCount > 0)
              ? pi.getPageLineNumber(pageCount - 1)
              : result.getStartLineNumber();
      currentPage = computeDisplayPage(pageLineNumbers, pageStart, req.ascending());
    }
    return new LogEntriesResult(entries, pageInfo, currentPage, pageCount, result.getPageSize());
  }

  /** Compute display page number from pageStart. */
  static int computeDisplayPage(List<Long> pageLineNumbers, long pageStart, boolean ascending) {
    // Finds the index of the marker equal to pageStart and turns it into a number counted from 1,
    // from the front when ascending and from the back when descending. With markers 1, 1001, 2001
    // and pageStart 1001 both give 2; with pageStart 1, ascending gives 1 and descending 3. A
    // pageStart matching no marker counts as index 0.
    int pageCount = pageLineNumbers.size();
    if (pageCount == 0) {
      return 0;
    }
    int pageIndex = 0;
    for (int i = 0; i < pageCount; i++) {
      if (pageLineNumbers.get(i) == pageStart) {
        pageIndex = i;
        break;
      }
    }
    return ascending ? (pageIndex + 1) : (pageCount - pageIndex);
  }

  // ==================== Filter ====================

  private CompoundFilter createFilter(String level, String keyword, boolean isAnd) {
    // The outer filter is built with true and always holds the level filter; with isAnd each
    // keyword joins it directly, otherwise the keywords go into a nested filter built with false.
    // Keywords are split on single spaces, so 'disk full' becomes two message filters.
    CompoundFilter filter = new CompoundFilter(true);
    filter.addFilter(createLevelFilter(level));
    if (!StringUtil.isEmpty(keyword)) {
      String[] keywords = keyword.split(" ");
      if (isAnd) {
        for (String key : keywords) {
          filter.addFilter(createMessageFilter(key));
        }
      } else {
        CompoundFilter orFilter = new CompoundFilter(false);
        for (String key : keywords) {
          orFilter.addFilter(createMessageFilter(key));
        }
        filter.addFilter(orFilter);
      }
    }
    return filter;
  }

  private LevelFilter createLevelFilter(String levelStr) {
    // INFO and any level without its own case map to an INFO filter.
    LogLevel level = LogLevel.fromString(levelStr);
    switch (level) {
      case FATAL: return new LevelFilter("FATAL");
      case ERROR: return new LevelFilter("ERROR");
      case WARN:  return new LevelFilter("WARN");
      case DEBUG: return new LevelFilter("DEBUG");
      case INFO:
      default:    return new LevelFilter("INFO");
    }
  }

  private MessageFilter createMessageFilter(String keyword) {
    MessageFilter filter = new MessageFilter(keyword);
    // Keyword matching ignores case.
    filter.setCaseSensitive(false);
    return filter;
  }

  // ==================== Search pipeline ====================

  private boolean shouldReSearch(int pageNumber, SearchResult result) {
    // True for any page other than 1 once the first pass returned a result; validation and the
    // re-search share this test so they always agree.
    return (pageNumber != 1 && result != null);
  }

  private void prepareReSearchRequest(SearchRequest request, long startLine) {
    request.setStartLineNumber(startLine);
    // Starting at a page line replaces the time bounds. The range is applied again in
    // collectLogData, from the copy kept in search.
    request.setStartDateStr(null);
    request.setEndDateStr(null);
    // The second pass neither counts pages nor asks for new entries.
    request.setReturnNew(false);
    request.setCountPage(false);
  }

  private void validatePageRequest(int pageNumber, SearchResult result) throws RestException {
    if (shouldReSearch(pageNumber, result)) {
      int maxPage = result.getPageInfo().getPageCount();
      // With a 4-page result, asking for page 5 throws 4010 carrying 4.
      if (pageNumber > maxPage) {
        throw new RestException(4010, maxPage);
      }
    }
  }

  private List<LogEntry> collectLogData(SearchRequest request, SearchRequest range, SearchResult result, boolean needTimeFilter) {
    List<LogEntry> logList = new ArrayList<>();
    if (result == null) return logList;
    // Read once as the base for renumbering rows from a reversed read.
    long totalLine = result.getEndLineNumber();
    for (int i = 0; i < result.getLogPage().size(); i++) {
      LogItem row = result.getLogPage().getItem(i);
      // The range copy still holds both bounds, so rows outside the day window of the original
      // query are dropped.
      if (needTimeFilter && !range.isInRange(row)) {
        continue;
      }
      if (request.isReverse()) {
        row.setLineNumber(totalLine - row.getLineNumber() + 1);
      }
      logList.add(toLogEntry(row));
    }
    return logList;
  }

  private LogEntry toLogEntry(LogItem row) {
    return new LogEntry(
            row.getLineNumber(),
            row.getDateStr(),
            row.getLevel(),
            row.getCategory(),
            row.getThreadName(),
            row.getMessage()
    );
  }
}
