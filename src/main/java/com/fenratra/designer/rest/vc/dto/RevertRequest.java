package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Revert;

import java.util.List;

/**
 * Request payload for reverting local modifications.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git reset} / {@code git checkout}</li>
 * <li>SVN: {@code svn revert}</li>
 * </ul>
 */
public record RevertRequest(
    List<String> files,
    boolean recurse,
    boolean hardReset) {

  /**
   * Converts this request to an internal {@link Revert} command.
   * 
   * @return the configured Revert command
   */
  public Revert toCommand() {
    // A null file list reverts no explicit paths. recurse and hardReset are always set, even when
    // false.
    Revert command = new Revert();
    if (files != null) {
      files.forEach(command::add);
    }
    command.setRecurse(recurse);
    command.setHardReset(hardReset);
    return command;
  }
}
