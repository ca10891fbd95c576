// Stand-in for the host's repository file entry: a file of the working copy with its version status and properties.
package com.infoteria.fenratra.repository;

import com.infoteria.fenratra.vc.VersionStatus;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileInfo {
    private final File file;
    private final String relativePath;
    private final VersionStatus status;
    private final Map<String, String> properties = new HashMap<>();

    public FileInfo(File root, String relativePath, VersionStatus status) {
        this.file = relativePath.isEmpty() ? root : new File(root, relativePath);
        this.relativePath = relativePath;
        this.status = status;
    }
    public void setProperty(String key, String value) { if (value != null) properties.put(key, value); }
    public String getProperty(String key) { return properties.get(key); }
    public VersionStatus getVersionStatus() { return status; }
    public String getName() { return file.getName(); }
    public String getRelativePath() { return relativePath; }
    public long lastModified() { return file.lastModified(); }
    public long length() { return file.length(); }
    public boolean isDirectory() { return file.isDirectory(); }
    public boolean canWrite() { return file.canWrite(); }
    public boolean canRead() { return file.canRead(); }
    public boolean isLocked() { return properties.containsKey("lockOwner"); }
}
