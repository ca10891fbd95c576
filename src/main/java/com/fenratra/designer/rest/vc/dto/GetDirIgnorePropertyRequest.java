package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.GetDirIgnoreProperty;

/**
 * Request payload for getting directory ignore properties.
 * <p>
 * Retrieves the ignore property of a directory.
 */
public record GetDirIgnorePropertyRequest(
    String filePath) {

  /**
   * Converts this request to an internal {@link GetDirIgnoreProperty} command.
   * 
   * @return the configured GetDirIgnoreProperty command
   */
  public GetDirIgnoreProperty toCommand() {
    // Only the path is set, and the command reads that directory's ignore property. A null path is
    // passed through.
    GetDirIgnoreProperty command = new GetDirIgnoreProperty();
    command.setFilePath(filePath);
    return command;
  }
}
