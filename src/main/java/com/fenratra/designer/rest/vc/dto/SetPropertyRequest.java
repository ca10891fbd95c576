package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.SetProperty;

import java.util.Map;

/**
 * Request payload for setting versioning properties.
 * <p>
 * Sets properties for a resource managed under version control.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>SVN: {@code svn propset}</li>
 * </ul>
 */
public record SetPropertyRequest(
    String filePath,
    Map<String, String> properties) {

  /**
   * Converts this request to an internal {@link SetProperty} command.
   * 
   * @return the configured SetProperty command
   */
  public SetProperty toCommand() {
    SetProperty command = new SetProperty();
    command.setFilePath(filePath);
    if (properties != null) {
      // Each map entry becomes one setProperty call, in the map's iteration order. A null map sets
      // nothing but the path.
      properties.forEach(command::setProperty);
    }
    return command;
  }
}
