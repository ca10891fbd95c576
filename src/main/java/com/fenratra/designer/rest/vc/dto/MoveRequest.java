package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Move;

/**
 * Request payload for moving files in the repository.
 * <p>
 * Moves a file from one location to another.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git mv}</li>
 * <li>SVN: {@code svn move}</li>
 * </ul>
 */
public record MoveRequest(
    String srcPath,
    String destPath) {

  /**
   * Converts this request to an internal {@link Move} command.
   * 
   * @return the configured Move command
   */
  public Move toCommand() {
    // Source and destination are set as given, null included, so one request moves one path.
    Move command = new Move();
    command.setSrcPath(srcPath);
    command.setDestPath(destPath);
    return command;
  }
}
