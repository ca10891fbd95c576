package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.CheckoutBranch;

/**
 * Request payload for checking out/switching to a branch.
 * <p>
 * Switches to a different branch.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git checkout} / {@code git switch}</li>
 * </ul>
 */
public record CheckoutBranchRequest(
    String branchName,
    boolean force) {

  /**
   * Converts this request to an internal {@link CheckoutBranch} command.
   * 
   * @return the configured CheckoutBranch command
   */
  public CheckoutBranch toCommand() {
    // The target branch name is passed as given. force is the only option and is always set
    // explicitly.
    CheckoutBranch command = new CheckoutBranch(branchName);
    command.setForce(force);
    return command;
  }
}
