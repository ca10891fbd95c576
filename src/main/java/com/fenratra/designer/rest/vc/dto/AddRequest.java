package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Add;

import java.util.List;

/**
 * Request payload for adding files to version control.
 * <p>
 * Includes files not previously under version control in subsequent
 * commit operations.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git add}</li>
 * <li>SVN: {@code svn add}</li>
 * </ul>
 */
public record AddRequest(
    List<String> files,
    boolean force) {

  /**
   * Converts this request to an internal {@link Add} command.
   * 
   * @return the configured Add command
   */
  public Add toCommand() {
    Add command = new Add();
    // A null file list adds no paths, but force is still set, so the command goes out with an
    // empty path list.
    if (files != null) {
      files.forEach(command::add);
    }
    command.setForce(force);
    return command;
  }
}
