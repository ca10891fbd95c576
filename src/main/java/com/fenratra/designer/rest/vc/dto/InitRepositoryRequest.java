package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.InitRepository;

/**
 * Request payload for initializing a new Git repository.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git init}</li>
 * </ul>
 */
public record InitRepositoryRequest(
    boolean force) {

  /**
   * Converts this request to an internal {@link InitRepository} command.
   * 
   * @return the configured InitRepository command
   */
  public InitRepository toCommand() {
    // This request carries no path. force is the only value set on the command.
    InitRepository command = new InitRepository();
    command.setForce(force);
    return command;
  }
}
