// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class MkDir {
    public String url, message;
    public void setURL(String v) { url = v; }
    public void setMessage(String v) { message = v; }
}
