// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Add extends PathsCommand {
    public boolean force;
    public void setForce(boolean force) { this.force = force; }
}
