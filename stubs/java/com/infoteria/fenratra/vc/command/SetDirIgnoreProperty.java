// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class SetDirIgnoreProperty {
    public String filePath, ignorePattern;
    public void setFilePath(String v) { filePath = v; }
    public void setIgnorePattern(String v) { ignorePattern = v; }
}
