package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.SetDirIgnoreProperty;

/**
 * Request payload for setting directory ignore properties.
 * <p>
 * Sets the ignore pattern of a directory.
 */
public record SetDirIgnorePropertyRequest(
    String filePath,
    String ignorePattern) {

  /**
   * Converts this request to an internal {@link SetDirIgnoreProperty} command.
   * 
   * @return the configured SetDirIgnoreProperty command
   */
  public SetDirIgnoreProperty toCommand() {
    SetDirIgnoreProperty command = new SetDirIgnoreProperty();
    // The pattern is set as given for that directory, and a null pattern is passed through.
    command.setFilePath(filePath);
    command.setIgnorePattern(ignorePattern);
    return command;
  }
}
