package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Unlock;

import java.util.List;

/**
 * Request payload for unlocking files.
 * <p>
 * Releases locks on files, allowing other users to modify them.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>SVN: {@code svn unlock}</li>
 * </ul>
 */
public record UnlockRequest(
    List<String> files,
    boolean breakLock) {

  /**
   * Converts this request to an internal {@link Unlock} command.
   * 
   * @return the configured Unlock command
   */
  public Unlock toCommand() {
    Unlock command = new Unlock();
    // A null file list unlocks nothing. breakLock is set independently and always applied, even
    // when false.
    if (files != null) {
      files.forEach(command::add);
    }
    command.setBreakLock(breakLock);
    return command;
  }
}
