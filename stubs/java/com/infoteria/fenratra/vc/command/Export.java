// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Export {
    public String sourcePath, destPath, revision = "-1";
    public boolean recurse, overwrite;
    public void setSourcePath(String v) { sourcePath = v; }
    public void setDestPath(String v) { destPath = v; }
    public void setRevision(String v) { revision = v; }
    public void setRecurse(boolean v) { recurse = v; }
    public void setOverwrite(boolean v) { overwrite = v; }
}
