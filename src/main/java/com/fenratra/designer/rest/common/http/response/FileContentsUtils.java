/*
 * Maps a file's extension to a content type. Only ".zip" is registered, and every other name falls
 * back to octet-stream.
 */
package com.fenratra.designer.rest.common.http.response;

import com.fenratra.designer.rest.common.http.ContentType;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FileContentsUtils {
    private static final Map<String, String> FILE_CONTENT_TYPE_MAP;

    static {
        Map<String, String> map = new HashMap<>();
        map.put(".zip", ContentType.ZIP.getValue());

        FILE_CONTENT_TYPE_MAP = Collections.unmodifiableMap(map);
    }

    private FileContentsUtils() {
    }

    public static String getFileContentType(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        // A name with no dot ("archive") or ending in a dot ("archive.") has no extension, so it
        // gets octet-stream.
        if (dotIndex < 0 || dotIndex == fileName.length() - 1) {
            return ContentType.OCTET_STREAM.getValue();
        }

        // The extension keeps its dot and only the last one counts, so "a.tar.zip" gives ".zip".
        // The lookup is case-sensitive, so "a.ZIP" gets octet-stream.
        String ext = fileName.substring(dotIndex);
        return FILE_CONTENT_TYPE_MAP.getOrDefault(ext, ContentType.OCTET_STREAM.getValue());
    }
}
