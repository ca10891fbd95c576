package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Lock;

import java.util.List;

/**
 * Request payload for locking files to prevent concurrent modification.
 * <p>
 * Acquires a lock on files, preventing other users from modifying them.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>SVN: {@code svn lock}</li>
 * </ul>
 */
public record LockRequest(
    List<String> files,
    String message,
    boolean stealLock) {

  /**
   * Converts this request to an internal {@link Lock} command.
   * 
   * @return the configured Lock command
   */
  public Lock toCommand() {
    // Files are added in list order, and a null list locks nothing. stealLock is set independently
    // of the message, which may be null.
    Lock command = new Lock();
    if (files != null) {
      files.forEach(command::add);
    }
    command.setMessage(message);
    command.setStealLock(stealLock);
    return command;
  }
}
