// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class BranchMerge {
    public final String name;
    public String mergeCommitMessage;
    public boolean updateOtherBranch;
    public BranchMerge(String name) { this.name = name; }
    public void setMergeCommitMessage(String v) { mergeCommitMessage = v; }
    public void setUpdateOtherBranch(boolean v) { updateOtherBranch = v; }
}
