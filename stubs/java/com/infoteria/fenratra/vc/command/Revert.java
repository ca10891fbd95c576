// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Revert extends PathsCommand {
    public boolean recurse, hardReset;
    public void setRecurse(boolean v) { recurse = v; }
    public void setHardReset(boolean v) { hardReset = v; }
}
