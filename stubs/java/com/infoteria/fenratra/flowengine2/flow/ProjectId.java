// Stand-in for the host's project id: owner and name (equality), plus the registered file name.
package com.infoteria.fenratra.flowengine2.flow;

import java.util.Objects;

public class ProjectId {
    private static final String[] CACHE_TYPES = {"none", "memory", "file"};

    private final String ownerName;
    private final String name;
    private volatile String fileName;

    public ProjectId(String ownerName, String name) {
        this(ownerName, name, null);
    }

    public ProjectId(String ownerName, String name, String fileName) {
        this.ownerName = ownerName;
        this.name = name;
        this.fileName = fileName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The folder of the file, relative to the owner's storage ("" at the top). */
    public String getBaseDirectory() {
        int i = fileName == null ? -1 : fileName.lastIndexOf('/');
        return i < 0 ? "" : fileName.substring(0, i);
    }

    public boolean isCache() {
        return false;
    }

    public int getCacheType() {
        return 0;
    }

    public static String cacheTypeToString(int type) {
        return type >= 0 && type < CACHE_TYPES.length ? CACHE_TYPES[type] : "unknown";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProjectId p && Objects.equals(p.ownerName, ownerName) && Objects.equals(p.name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ownerName, name);
    }

    @Override
    public String toString() {
        return ownerName + "/" + name;
    }
}
