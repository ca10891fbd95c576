// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

/** What a version control command hands back: branch and revision after it, a list, a message code and content. */
public class CommandResult {
    private final String branch, revision;
    private final java.util.List<?> list;
    private Integer msgCode;
    private boolean succeed = true;
    private Object content;

    public CommandResult(String branch, String revision, java.util.List<?> list) {
        this.branch = branch;
        this.revision = revision;
        this.list = list;
    }
    public CommandResult outcome(boolean succeed, Integer msgCode) { this.succeed = succeed; this.msgCode = msgCode; return this; }
    public CommandResult content(Object content) { this.content = content; return this; }

    public String getBranch() { return branch; }
    public String getRevision() { return revision; }
    public java.util.List<?> getList() { return list; }
    public Integer getMsgCode() { return msgCode; }
    public boolean isSucceed() { return succeed; }
    public Object getContent() { return content; }
}
