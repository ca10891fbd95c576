// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Unlock extends PathsCommand {
    public boolean breakLock;
    public void setBreakLock(boolean v) { breakLock = v; }
}
