package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Cleanup;

/**
 * Request payload for cleaning up a working copy.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>SVN: {@code svn cleanup}</li>
 * </ul>
 */
public record CleanupRequest(
    String filePath) {

  /**
   * Converts this request to an internal {@link Cleanup} command.
   * 
   * @return the configured Cleanup command
   */
  public Cleanup toCommand() {
    // The path is set as given, so a null path reaches the command unchanged.
    Cleanup command = new Cleanup();
    command.setFilePath(filePath);
    return command;
  }
}
