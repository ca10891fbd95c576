// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class BranchCreate {
    public final String name;
    public boolean checkoutBranch, pushBranch;
    public BranchCreate(String name) { this.name = name; }
    public void setCheckoutBranch(boolean v) { checkoutBranch = v; }
    public void setPushBranch(boolean v) { pushBranch = v; }
}
