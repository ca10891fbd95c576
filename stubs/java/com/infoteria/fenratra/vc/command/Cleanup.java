// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Cleanup {
    public String filePath;
    public void setFilePath(String v) { filePath = v; }
}
