package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.BranchDelete;

/**
 * Request payload for deleting a branch.
 * <p>
 * Deletes a local branch, or a remote one when {@code remote} is set.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git branch --delete}</li>
 * </ul>
 */
public record BranchDeleteRequest(
    String branchName,
    boolean remote,
    boolean force) {

  /**
   * Converts this request to an internal {@link BranchDelete} command.
   * 
   * @return the configured BranchDelete command
   */
  public BranchDelete toCommand() {
    // The name is passed as given. remote picks a remote branch over a local one, and force is set
    // independently of it.
    BranchDelete command = new BranchDelete(branchName);
    command.setRemote(remote);
    command.setForce(force);
    return command;
  }
}
