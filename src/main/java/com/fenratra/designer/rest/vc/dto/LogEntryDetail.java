package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.ChangedFileInfo;
import com.infoteria.fenratra.vc.LogEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents a commit log entry.
 * <p>
 * Encapsulates metadata and changes from a single commit:
 * revision, author, date, full and short message, and changed files.
 */
public record LogEntryDetail(
    String revision,
    String author,
    Date date,
    String message,
    String shortMessage,
    List<ChangedFileDetail> changedFiles) {
  /**
   * Maps a LogEntry to its DTO. A null changed-file list gives an empty list, never null.
   */
  public static LogEntryDetail from(LogEntry entry) {
    List<ChangedFileDetail> files = new ArrayList<>();
    if (entry.getChangedFiles() != null) {
      for (ChangedFileInfo cfi : entry.getChangedFiles()) {
        // The change type is sent as its String.valueOf text, and the copy path as given.
        files.add(new ChangedFileDetail(
            cfi.getPath(),
            String.valueOf(cfi.getChangeType()),
            cfi.getCopyPath()));
      }
    }
    return new LogEntryDetail(
        entry.getRevision(),
        entry.getAuthor(),
        entry.getDate(),
        entry.getFullMessage(), // Full commit message
        entry.getMessage(), // Short message
        files);
  }
}
