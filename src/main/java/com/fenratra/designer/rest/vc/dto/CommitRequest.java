package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Commit;

import java.util.List;

/**
 * Request payload for committing changes.
 * <p>
 * Commits modifications to version control.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git commit}</li>
 * <li>SVN: {@code svn commit}</li>
 * </ul>
 */
public record CommitRequest(
    List<String> files,
    boolean recurse,
    String message,
    boolean keepLocks,
    boolean isMergeCommit) {

  /**
   * Converts this request to an internal {@link Commit} command.
   * 
   * @return the configured Commit command
   */
  public Commit toCommand() {
    // A null file list yields a commit with no explicit paths. Every option, the message included,
    // is set even when null or false.
    Commit command = new Commit();
    if (files != null) {
      files.forEach(command::add);
    }
    command.setRecurse(recurse);
    command.setMessage(message);
    command.setKeepLocks(keepLocks);
    command.setIsMergeCommit(isMergeCommit);
    return command;
  }
}
