// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Delete extends PathsCommand {
    public boolean force, deleteFiles;
    public void setForce(boolean v) { force = v; }
    public void setDeleteFiles(boolean v) { deleteFiles = v; }
}
