package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Export;

/**
 * Request payload for fetching committed-revision content of a single file.
 * <p>
 * Builds a non-recursive, overwriting export of the given path at the given
 * revision, without a destination path.
 */
public record FetchContentRequest(
    String path,
    String revision) {

  /**
   * Converts this request to an internal {@link Export} command.
   * 
   * @return the configured Export command
   */
  public Export toCommand() {
    // No destination path is set, unlike ExportRequest. Recurse is forced off and overwrite on
    // whatever the caller sends, and a null revision becomes "-1".
    Export command = new Export();
    command.setSourcePath(path);
    command.setRevision(revision != null ? revision : "-1");
    command.setRecurse(false);
    command.setOverwrite(true);
    return command;
  }
}
