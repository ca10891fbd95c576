package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.ChangedFileInfo;
import com.infoteria.fenratra.vc.git.StashEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents a stash entry in the Git stash list.
 * <p>
 * Encapsulates metadata from a single stash: revision, date, message,
 * branch and changed files.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git stash list}</li>
 * </ul>
 */
public record StashEntryDetail(
    String revision,
    Date date,
    String message,
    String branch,
    List<ChangedFileDetail> changedFiles) {

  /**
   * Maps a StashEntry to its DTO. A null changed-file list gives an empty list, never null.
   */
  public static StashEntryDetail from(StashEntry entry) {
    List<ChangedFileDetail> files = new ArrayList<>();
    if (entry.getChangedFiles() != null) {
      for (ChangedFileInfo cfi : entry.getChangedFiles()) {
        // This is the same conversion as in LogEntryDetail: the change type as its String.valueOf
        // text, and the copy path as given.
        files.add(new ChangedFileDetail(
            cfi.getPath(),
            String.valueOf(cfi.getChangeType()),
            cfi.getCopyPath()));
      }
    }
    return new StashEntryDetail(
        entry.getRevision(),
        entry.getDate(),
        entry.getMessage(),
        entry.getBranch(),
        files);
  }
}
