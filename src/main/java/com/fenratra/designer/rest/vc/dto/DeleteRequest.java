package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.Delete;

import java.util.List;

/**
 * Request payload for deleting files from version control.
 * <p>
 * Marks files as deleted in version control.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git rm}</li>
 * <li>SVN: {@code svn delete}</li>
 * </ul>
 * 
 * <p>
 * <b>Options:</b>
 * <ul>
 * <li>{@code force}: Force deletion even if files have local modifications</li>
 * <li>{@code deleteFiles}: Delete local files after marking for removal</li>
 * </ul>
 */
public record DeleteRequest(
    List<String> files,
    boolean force,
    boolean deleteFiles) {

  /**
   * Converts this request to an internal {@link Delete} command.
   * 
   * @return the configured Delete command
   */
  public Delete toCommand() {
    // Files are added in list order, and a null list adds none. force and deleteFiles are
    // independent, so a file can be marked for removal yet kept locally.
    Delete command = new Delete();
    if (files != null) {
      files.forEach(command::add);
    }
    command.setForce(force);
    command.setDeleteFiles(deleteFiles);
    return command;
  }
}
