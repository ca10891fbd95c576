// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Update extends PathsCommand {
    public boolean recurse, ignoreExternals, force;
    public String revision;
    public java.util.Date date;
    public void setRecurse(boolean v) { recurse = v; }
    public void setIgnoreExternals(boolean v) { ignoreExternals = v; }
    public void setRevision(String v) { revision = v; }
    public void setForce(boolean v) { force = v; }
    public void setDate(java.util.Date v) { date = v; }
}
