package com.fenratra.designer.rest.common.util;

import java.io.File;

import com.infoteria.fenratra.iframework.PathManager;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The folder for uploaded files, "tmp" under the host's data folder, made when missing.
     */
    public static File getTempDir() {
        File dir = new File(PathManager.getDataDirPath(), "tmp");
        dir.mkdirs();
        return dir;
    }
}
