package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.MkDir;

/**
 * Request payload for creating directories in the repository.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>SVN: {@code svn mkdir}</li>
 * </ul>
 */
public record MkDirRequest(
    String url,
    String message) {

  /**
   * Converts this request to an internal {@link MkDir} command.
   * 
   * @return the configured MkDir command
   */
  public MkDir toCommand() {
    // This works on a URL, not a working-copy path. The URL and message are passed as given.
    MkDir command = new MkDir();
    command.setURL(url);
    command.setMessage(message);
    return command;
  }
}
