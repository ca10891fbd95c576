// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

/** The working-copy paths of a command, relative to the home directory. */
public abstract class PathsCommand {
    public final java.util.List<String> paths = new java.util.ArrayList<>();
    public void add(String path) { paths.add(path); }
}
