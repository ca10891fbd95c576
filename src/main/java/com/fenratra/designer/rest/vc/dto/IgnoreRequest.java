package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Ignore;

/**
 * Request payload for managing versioning ignore patterns.
 * <p>
 * Marks files or directories for version control ignore, or cancels
 * the ignore when {@code cancel} is set.
 */
public record IgnoreRequest(
    String filePath,
    String pattern,
    boolean cancel) {

  /**
   * Converts this request to an internal {@link Ignore} command.
   * 
   * @return the configured Ignore command
   */
  public Ignore toCommand() {
    // One command both adds and removes an ignore: cancel selects removal. The path and pattern
    // are passed as given.
    Ignore command = new Ignore();
    command.setFilePath(filePath);
    command.setPattern(pattern);
    command.setCancel(cancel);
    return command;
  }
}
