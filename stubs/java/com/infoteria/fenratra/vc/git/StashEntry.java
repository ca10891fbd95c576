// Stand-in for the host's git stash entry.
package com.infoteria.fenratra.vc.git;

import com.infoteria.fenratra.vc.ChangedFileInfo;
import java.util.Date;
import java.util.List;

public class StashEntry {
    private final String revision, message, branch;
    private final Date date;
    private final List<ChangedFileInfo> changedFiles;

    public StashEntry(String revision, Date date, String message, String branch, List<ChangedFileInfo> changedFiles) {
        this.revision = revision;
        this.date = date;
        this.message = message;
        this.branch = branch;
        this.changedFiles = changedFiles;
    }
    public String getRevision() { return revision; }
    public Date getDate() { return date; }
    public String getMessage() { return message; }
    public String getBranch() { return branch; }
    public List<ChangedFileInfo> getChangedFiles() { return changedFiles; }
}
