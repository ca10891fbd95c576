// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class CheckoutBranch {
    public final String name;
    public boolean force;
    public CheckoutBranch(String name) { this.name = name; }
    public void setForce(boolean v) { force = v; }
}
