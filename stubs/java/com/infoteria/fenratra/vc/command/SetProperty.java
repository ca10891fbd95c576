// Stand-in for the host's version control command: a plain holder that vc.git.GitManager carries out through JGit.
package com.infoteria.fenratra.vc.command;

public class SetProperty {
    public String filePath;
    public final java.util.Map<String, String> properties = new java.util.LinkedHashMap<>();
    public void setFilePath(String v) { filePath = v; }
    public void setProperty(String name, String value) { properties.put(name, value); }
}
