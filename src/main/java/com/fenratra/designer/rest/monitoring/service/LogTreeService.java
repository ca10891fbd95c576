/*
 * Builds the navigation tree of log files and the list of past dates for one log type, reading
 * everything from the LogFileItemManager singleton. buildTree makes one node per catalogue item
 * that has a file, plus one node per application log typed with an 'application/' prefix. Each
 * node lists today's file first, then other archive dates, up to five files in all. getPastLogs
 * validates the type and returns the full, uncapped list of archive dates.
 */
package com.fenratra.designer.rest.monitoring.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.definition.log.LogFileItemManager;
import com.fenratra.designer.rest.definition.log.model.FileItem;
import com.fenratra.designer.rest.monitoring.dto.LogFileNode;
import com.fenratra.designer.rest.monitoring.dto.LogPastLogsResult;
import com.fenratra.designer.rest.monitoring.dto.LogTree;
import com.fenratra.designer.rest.monitoring.dto.LogTypeNode;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.util.StringUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class LogTreeService extends AbstractService {
  /**
   * Caps each node's file list, today's entry included.
   */
  private static final int VIEW_FILE_COUNT = 5;

  public LogTreeService(Logger logger) {
    super(logger);
  }

  public LogTree buildTree() throws RestException {
    String today = DateTimeUtils.formatDate(LocalDate.now());
    LogFileItemManager manager = LogFileItemManager.getInstance();

    List<LogTypeNode> logTypes = new ArrayList<>();
    for (FileItem item : manager.getAllFileItems()) {
      // An item without a file has no fixed name or console flag to show, so it is left out of the
      // tree.
      if (item.getFile() == null) {
        continue;
      }
      String type = item.getName();
      logTypes.add(new LogTypeNode(type, item.getFile().getFixedName(), item.getFile().isConsole(), buildFiles(manager, type, today)));
    }

    List<LogTypeNode> applicationLogs = new ArrayList<>();
    String prefix = "application/";
    for (String name : manager.getApplicationLogNames()) {
      // The prefixed name is also the type passed to getArchiveDates, so it must match the type
      // strings the catalogue accepts.
      String type = prefix + name;
      // Application log nodes are always marked as non-console.
      applicationLogs.add(new LogTypeNode(type, name, false, buildFiles(manager, type, today)));
    }

    return new LogTree(logTypes, applicationLogs);
  }

  private List<LogFileNode> buildFiles(LogFileItemManager manager, String type, String today) throws RestException {
    List<LogFileNode> files = new ArrayList<>();
    // Today's entry is added first and flagged newest, whether or not the archive lists it.
    files.add(new LogFileNode(today, true));
    for (String date : manager.getArchiveDates(type)) {
      // Checked before adding: with archive dates A, B, today, C, D, E the list becomes today, A,
      // B, C, D, because the archived copy of today is skipped without counting and the loop stops
      // at E.
      if (files.size() >= VIEW_FILE_COUNT) {
        break;
      }
      if (!date.equals(today)) {
        files.add(new LogFileNode(date, false));
      }
    }
    return files;
  }

  public LogPastLogsResult getPastLogs(String type) throws RestException {
    LogFileItemManager manager = LogFileItemManager.getInstance();
    // An empty or unknown type is rejected with code 2001 before any archive is read.
    if (StringUtil.isEmpty(type) || !manager.isTypeValid(type)) {
      throw new RestException(2001, RequestParams.TYPE.getKey());
    }
    return new LogPastLogsResult(manager.getArchiveDates(type));
  }
}
