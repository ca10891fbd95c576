// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

/** The files changed between two revisions ("-2" the last commit and "-5" the working copy when unset). */
public class DiffList extends FileList {
    public String oldRevision, newRevision;
    public void setOldRevision(String v) { oldRevision = v; }
    public void setNewRevision(String v) { newRevision = v; }
}
