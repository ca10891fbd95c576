package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Export;

/**
 * Request payload for exporting a version.
 * <p>
 * Exports a specific version of a versioned file/directory to a
 * local path.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>SVN: {@code svn export}</li>
 * </ul>
 */
public record ExportRequest(
    String sourcePath,
    String destPath,
    String revision,
    boolean recurse,
    boolean overwrite) {

  /**
   * Converts this request to an internal {@link Export} command.
   * 
   * @return the configured Export command
   */
  public Export toCommand() {
    Export command = new Export();
    command.setSourcePath(sourcePath);
    command.setDestPath(destPath);
    // Only a null revision falls back to "-1". recurse and overwrite come from the request with no
    // defaults of their own.
    command.setRevision(revision != null ? revision : "-1");
    command.setRecurse(recurse);
    command.setOverwrite(overwrite);
    return command;
  }
}
