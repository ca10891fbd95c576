// Stand-in for the host's version control error.
package com.infoteria.fenratra.vc;

public class VersionControlException extends Exception {
    public VersionControlException(String message) { super(message); }
    public VersionControlException(Throwable cause) { super(cause.getMessage(), cause); }
}
