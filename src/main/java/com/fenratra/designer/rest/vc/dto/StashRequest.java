package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Stash;

/**
 * Request payload for stash operations.
 * <p>
 * Stashes or applies changes, depending on the stash mode.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git stash} / {@code git stash pop}</li>
 * </ul>
 */
public record StashRequest(
    Stash.StashMode stashMode,
    boolean stashUnversioned,
    String stashMessage,
    String commitHash) {

  /**
   * Converts this request to an internal {@link Stash} command.
   * 
   * @return the configured Stash command
   */
  public Stash toCommand() {
    // The mode goes to the constructor and decides whether changes are stashed or applied. The
    // message and commit hash are set even when null.
    Stash command = new Stash(stashMode);
    command.setStashUnversioned(stashUnversioned);
    command.setStashMessage(stashMessage);
    command.setCommitHash(commitHash);
    return command;
  }
}
