package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Resolve;

/**
 * Request payload for resolving conflicts.
 * <p>
 * Resolves a conflict on a file using the given conflict choice.
 */
public record ResolveRequest(
    String filePath,
    int conflictChoice) {

  /**
   * Converts this request to an internal {@link Resolve} command.
   * 
   * @return the configured Resolve command
   */
  public Resolve toCommand() {
    Resolve command = new Resolve();
    command.setFilePath(filePath);
    // The conflict choice is passed as a raw int with no range check here.
    command.setConflictChoice(conflictChoice);
    return command;
  }
}
