package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Replace;

import java.util.List;

/**
 * Request payload for replacing file contents from repository.
 * <p>
 * Updates or deletes the given files at the given revision.
 */
public record ReplaceRequest(
    String revision,
    List<String> updateFiles,
    List<String> deleteFiles) {

  /**
   * Converts this request to an internal {@link Replace} command.
   * 
   * @return the configured Replace command
   */
  public Replace toCommand() {
    Replace command = new Replace();
    // A null revision becomes "-1". Update paths are added before delete paths, each in list
    // order, and a null list adds none.
    command.setRevision(revision != null ? revision : "-1");
    if (updateFiles != null) {
      updateFiles.forEach(command::addUpdateFilePath);
    }
    if (deleteFiles != null) {
      deleteFiles.forEach(command::addDeleteFilePath);
    }
    return command;
  }
}
