// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

/** conflictChoice: 1 base, 2 or 4 theirs, 3 or 5 mine, anything else keeps the working file as merged. */
public class Resolve {
    public String filePath;
    public int conflictChoice;
    public void setFilePath(String v) { filePath = v; }
    public void setConflictChoice(int v) { conflictChoice = v; }
}
