// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class Log extends PathsCommand {
    public String startRevision, endRevision;
    public java.util.Date startDate, endDate;
    public int limit = 100;
    public boolean stopOnCopy, includeMergedRevisions;
    public void setStartRevision(String v) { startRevision = v; }
    public void setEndRevision(String v) { endRevision = v; }
    public void setStartDate(java.util.Date v) { startDate = v; }
    public void setEndDate(java.util.Date v) { endDate = v; }
    public void setLimit(int v) { limit = v; }
    public void setStopOnCopy(boolean v) { stopOnCopy = v; }
    public void setIncludeMergedRevisions(boolean v) { includeMergedRevisions = v; }
}
