package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Log;

import java.util.Date;
import java.util.List;

/**
 * Request payload for retrieving commit history.
 * <p>
 * Lists the commit log of the given files, optionally filtered by revision
 * range and date range. The limit defaults to 100 when not positive.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git log}</li>
 * <li>SVN: {@code svn log}</li>
 * </ul>
 * 
 * @see Log
 */
public record LogRequest(
    List<String> files,
    String startRevision,
    String endRevision,
    Date startDate,
    Date endDate,
    int limit,
    boolean stopOnCopy,
    boolean includeMergedRevisions) {

  /**
   * Converts this request to an internal {@link Log} command.
   * 
   * @return the configured Log command
   */
  public Log toCommand() {
    Log command = new Log();
    if (files != null) {
      files.forEach(command::add);
    }
    // A null or empty start revision leaves the command's start unset.
    if (startRevision != null && !startRevision.isEmpty()) {
      command.setStartRevision(startRevision);
    }
    // "0" is treated like an absent end revision, so the command's own end is kept.
    if (endRevision != null && !endRevision.isEmpty() && !"0".equals(endRevision)) {
      command.setEndRevision(endRevision);
    }
    command.setStartDate(startDate);
    command.setEndDate(endDate);
    // Zero or negative limits become 100: for example, -1 gives 100 and 50 stays 50.
    command.setLimit(limit > 0 ? limit : 100);
    command.setStopOnCopy(stopOnCopy);
    command.setIncludeMergedRevisions(includeMergedRevisions);
    return command;
  }
}
