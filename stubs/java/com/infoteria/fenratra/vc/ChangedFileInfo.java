// Stand-in for the host's changed-file entry of a log or stash entry.
package com.infoteria.fenratra.vc;

/** changeType is the git change (ADD, MODIFY, DELETE, RENAME, COPY); copyPath the source of a rename or copy. */
public class ChangedFileInfo {
    private final String path, changeType, copyPath;

    public ChangedFileInfo(String path, String changeType, String copyPath) {
        this.path = path;
        this.changeType = changeType;
        this.copyPath = copyPath;
    }
    public String getPath() { return path; }
    public String getChangeType() { return changeType; }
    public String getCopyPath() { return copyPath; }
}
