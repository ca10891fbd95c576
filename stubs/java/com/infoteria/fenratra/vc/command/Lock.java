// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Lock extends PathsCommand {
    public String message;
    public boolean stealLock;
    public void setMessage(String v) { message = v; }
    public void setStealLock(boolean v) { stealLock = v; }
}
