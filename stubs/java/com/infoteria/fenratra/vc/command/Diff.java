// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

/** Revisions: "-1" latest, "-2" the last commit (BASE), "-5" the working copy, or a commit id / ref. */
public class Diff {
    public String oldPath, oldRevision = "-2", newPath, newRevision = "-5", generatorEncoding = "UTF-8";
    public void setOldPath(String v) { oldPath = v; }
    public void setOldRevision(String v) { oldRevision = v; }
    public void setNewPath(String v) { newPath = v; }
    public void setNewRevision(String v) { newRevision = v; }
    public void setGeneratorEncoding(String v) { generatorEncoding = v; }
}
