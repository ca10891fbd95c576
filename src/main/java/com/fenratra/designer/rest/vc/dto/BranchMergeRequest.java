package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.vc.command.BranchMerge;

/**
 * Request payload for merging branches.
 * <p>
 * Merges changes from another branch into the current branch.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git merge}</li>
 * <li>SVN: {@code svn merge}</li>
 * </ul>
 */
public record BranchMergeRequest(
    String branchName,
    String mergeCommitMessage,
    boolean updateOtherBranch) {

  /**
   * Converts this request to an internal {@link BranchMerge} command.
   * 
   * @return the configured BranchMerge command
   */
  public BranchMerge toCommand() {
    // Merges the named branch into the current one. The merge commit message may be null and is
    // set as given, as is updateOtherBranch.
    BranchMerge command = new BranchMerge(branchName);
    command.setMergeCommitMessage(mergeCommitMessage);
    command.setUpdateOtherBranch(updateOtherBranch);
    return command;
  }
}
