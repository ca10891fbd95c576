package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.GetProperty;

/**
 * Request payload for getting a versioning property value.
 * <p>
 * Retrieves the value of a specific property for a versioned resource.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>SVN: {@code svn propget}</li>
 * </ul>
 */
public record GetPropertyRequest(
    String filePath,
    String propertyName) {

  /**
   * Converts this request to an internal {@link GetProperty} command.
   * 
   * @return the configured GetProperty command
   */
  public GetProperty toCommand() {
    // The path and property name are passed as given, null included, so one request reads one
    // property.
    GetProperty command = new GetProperty();
    command.setFilePath(filePath);
    command.setPropertyName(propertyName);
    return command;
  }
}
