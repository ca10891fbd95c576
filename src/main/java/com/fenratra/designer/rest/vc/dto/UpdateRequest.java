package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Update;

import java.util.Date;
import java.util.List;

/**
 * Request payload for updating the working copy.
 * <p>
 * Updates files and directories from the repository, optionally to a given
 * revision or date.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git pull}</li>
 * <li>SVN: {@code svn update}</li>
 * </ul>
 */
public record UpdateRequest(
    List<String> files,
    boolean recurse,
    boolean ignoreExternals,
    String revision,
    boolean force,
    Date date) {

  /**
   * Converts this request to an internal {@link Update} command.
   * 
   * @return the configured Update command
   */
  public Update toCommand() {
    Update command = new Update();
    // Files are added in list order, and a null list adds no paths.
    if (files != null) {
      files.forEach(command::add);
    }
    command.setRecurse(recurse);
    command.setIgnoreExternals(ignoreExternals);
    // A null revision leaves the command's own revision in place, unlike the date, which is always
    // set, null included.
    if (revision != null) {
      command.setRevision(revision);
    }
    command.setForce(force);
    command.setDate(date);
    return command;
  }
}
