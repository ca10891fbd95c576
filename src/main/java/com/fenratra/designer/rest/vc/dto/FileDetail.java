package com.fenratra.designer.rest.vc.dto;

import com.infoteria.fenratra.repository.FileInfo;
import com.infoteria.fenratra.vc.VersionStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Represents version control status and properties of a single file or
 * directory.
 * <p>
 * Encapsulates file metadata, version control status, lock state and
 * version control properties.
 */
public record FileDetail(
    String name,
    String relativePath,
    long lastModified,
    long length,
    boolean isDirectory,
    boolean canWrite,
    boolean canRead,
    String status,
    boolean isLocked,
    String lockOwner,
    String lockComment,
    Map<String, String> properties) {

  /**
   * Creates a FileDetail from a FileInfo.
   * Handles generic properties from Git/SVN (e.g. "committedRevision", "lockOwner").
   * 
   * @param fi The FileInfo object
   * @return The FileDetail record
   */
  public static FileDetail from(FileInfo fi) {
    // A missing version status is reported as "Unknown" rather than null.
    VersionStatus vs = fi.getVersionStatus();
    String statusStr = vs != null ? vs.toString() : "Unknown";

    Map<String, String> propertyMap = new HashMap<>();

    // Explicitly check and include critical properties regardless of propertyNames
    String[] importantKeys = {
        "committedRevision", "author", "date", "remoteStatus",
        "lockOwner", "lockComment", "ignore", "lockKind", "lockNeeds", "message",
        "author", "conflictNewFile", "conflictOldFile", "conflictWorkFile"
    };

    // Only non-null values are stored, so missing keys are absent from the map rather than mapped
    // to null.
    for (String key : importantKeys) {
      String val = fi.getProperty(key);
      if (val != null) {
        propertyMap.put(key, val);
      }
    }

    // Also include all other properties from propertyNames list
    String names = fi.getProperty("propertyNames");
    if (names != null) {
      // Names are newline-separated and empty lines yield no token, so "a\n\nb" gives the keys a
      // and b.
      StringTokenizer st = new StringTokenizer(names, "\n");
      while (st.hasMoreTokens()) {
        String key = st.nextToken();
        // putIfAbsent keeps values already taken from importantKeys. A listed key with no value is
        // still stored, mapped to null.
        propertyMap.putIfAbsent(key, fi.getProperty(key));
      }
    }

    // Lock owner and comment are read again for their own fields, so when set they appear both
    // there and in the property map.
    return new FileDetail(
        fi.getName(),
        fi.getRelativePath(),
        fi.lastModified(),
        fi.length(),
        fi.isDirectory(),
        fi.canWrite(),
        fi.canRead(),
        statusStr,
        fi.isLocked(),
        fi.getProperty("lockOwner"),
        fi.getProperty("lockComment"),
        propertyMap);
  }
}
