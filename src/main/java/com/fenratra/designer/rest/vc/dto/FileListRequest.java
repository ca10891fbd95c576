package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.DiffList;
import com.infoteria.fenratra.vc.command.FileList;

/**
 * Request payload for listing files in a version control repository.
 * <p>
 * Retrieves a list of versioned files and directories, or, for the diff list
 * kind, the files changed between two revisions.
 */
public record FileListRequest(
    String filePath,
    int kind,
    boolean checkRemote,
    boolean recurse,
    String oldRevision, // For the diff list kind
    String newRevision // For the diff list kind
) {

  /**
   * Converts this request to an internal {@link FileList} or {@link DiffList}
   * command.
   * 
   * @return the configured FileList command
   */
  public FileList toCommand() {
    // kind 8 is the diff list kind
    if (kind == 8) {
      // The diff list kind returns a DiffList through the FileList return type. setKind is not
      // called on it, and only this branch uses the two revisions.
      DiffList command = new DiffList();
      command.setFilePath(filePath);
      command.setCheckRemote(checkRemote);
      command.setRecurse(recurse);
      command.setOldRevision(oldRevision);
      command.setNewRevision(newRevision);
      return command;
    } else {
      // Every other kind builds a plain FileList, and oldRevision and newRevision are ignored.
      FileList command = new FileList();
      command.setFilePath(filePath);
      command.setKind(kind);
      command.setCheckRemote(checkRemote);
      command.setRecurse(recurse);
      return command;
    }
  }
}
