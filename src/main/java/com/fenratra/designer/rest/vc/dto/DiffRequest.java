package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Diff;

/**
 * Request payload for comparing files or directories.
 */
public record DiffRequest(
    String oldPath,
    String oldRevision,
    String newPath,
    String newRevision,
    String encoding) {

  /**
   * Converts this request to an internal {@link Diff} command.
   * 
   * @return the configured Diff command
   */
  public Diff toCommand() {
    Diff command = new Diff();
    command.setOldPath(oldPath);
    // Only null falls back: a null old revision becomes "-2" and a null new revision "-5".
    command.setOldRevision(oldRevision != null ? oldRevision : "-2");
    command.setNewPath(newPath);
    command.setNewRevision(newRevision != null ? newRevision : "-5");
    // The generator encoding keeps the command's own value unless one is given.
    if (encoding != null) {
      command.setGeneratorEncoding(encoding);
    }
    return command;
  }
}
