// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Move {
    public String srcPath, destPath;
    public void setSrcPath(String v) { srcPath = v; }
    public void setDestPath(String v) { destPath = v; }
}
