// Stand-in for the host's version control log entry.
package com.infoteria.fenratra.vc;

import java.util.Date;
import java.util.List;

public class LogEntry {
    private final String revision, author, fullMessage, message;
    private final Date date;
    private final List<ChangedFileInfo> changedFiles;

    public LogEntry(String revision, String author, Date date, String fullMessage, String message, List<ChangedFileInfo> changedFiles) {
        this.revision = revision;
        this.author = author;
        this.date = date;
        this.fullMessage = fullMessage;
        this.message = message;
        this.changedFiles = changedFiles;
    }
    public String getRevision() { return revision; }
    public String getAuthor() { return author; }
    public Date getDate() { return date; }
    public String getFullMessage() { return fullMessage; }
    public String getMessage() { return message; }
    public List<ChangedFileInfo> getChangedFiles() { return changedFiles; }
}
