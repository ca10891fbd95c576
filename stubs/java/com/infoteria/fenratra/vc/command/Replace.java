// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Replace {
    public String revision = "-1";
    public final java.util.List<String> updatePaths = new java.util.ArrayList<>(), deletePaths = new java.util.ArrayList<>();
    public void setRevision(String v) { revision = v; }
    public void addUpdateFilePath(String v) { updatePaths.add(v); }
    public void addDeleteFilePath(String v) { deletePaths.add(v); }
}
