// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class FileList {
    public String filePath;
    public int kind;
    public boolean checkRemote, recurse;
    public void setFilePath(String v) { filePath = v; }
    public void setKind(int v) { kind = v; }
    public void setCheckRemote(boolean v) { checkRemote = v; }
    public void setRecurse(boolean v) { recurse = v; }
}
