// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class BranchList {
    public enum ListMode { LOCAL, REMOTE, ALL }
    public ListMode listMode = ListMode.LOCAL;
    public void setListMode(ListMode v) { listMode = v; }
}
