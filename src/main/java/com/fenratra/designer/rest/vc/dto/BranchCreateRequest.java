package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.BranchCreate;

/**
 * Request payload for creating a new branch.
 * <p>
 * Creates a new branch at the current revision.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git branch} / {@code git checkout -b}</li>
 * </ul>
 */
public record BranchCreateRequest(
    String branchName,
    boolean checkoutBranch,
    boolean pushBranch) {

  /**
   * Converts this request to an internal {@link BranchCreate} command.
   * 
   * @return the configured BranchCreate command
   */
  public BranchCreate toCommand() {
    // The branch name goes to the constructor as given, null included. Checkout and push are
    // separate flags on the new command.
    BranchCreate command = new BranchCreate(branchName);
    command.setCheckoutBranch(checkoutBranch);
    command.setPushBranch(pushBranch);
    return command;
  }
}
