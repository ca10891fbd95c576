// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Stash {
    public enum StashMode { STASH_CREATE, STASH_APPLY, STASH_LIST, STASH_DROP }
    public final StashMode mode;
    public boolean stashUnversioned;
    public String stashMessage, commitHash;
    public Stash(StashMode mode) { this.mode = mode; }
    public void setStashUnversioned(boolean v) { stashUnversioned = v; }
    public void setStashMessage(String v) { stashMessage = v; }
    public void setCommitHash(String v) { commitHash = v; }
}
