// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class BranchDelete {
    public final String name;
    public boolean remote, force;
    public BranchDelete(String name) { this.name = name; }
    public void setRemote(boolean v) { remote = v; }
    public void setForce(boolean v) { force = v; }
}
