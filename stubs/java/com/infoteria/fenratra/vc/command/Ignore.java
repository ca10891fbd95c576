// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Ignore {
    public String filePath, pattern;
    public boolean cancel;
    public void setFilePath(String v) { filePath = v; }
    public void setPattern(String v) { pattern = v; }
    public void setCancel(boolean v) { cancel = v; }
}
