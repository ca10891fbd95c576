// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Commit extends PathsCommand {
    public boolean recurse, keepLocks, isMergeCommit;
    public String message;
    public void setRecurse(boolean v) { recurse = v; }
    public void setMessage(String v) { message = v; }
    public void setKeepLocks(boolean v) { keepLocks = v; }
    public void setIsMergeCommit(boolean v) { isMergeCommit = v; }
}
