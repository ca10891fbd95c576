/*
 * Copies a connection's two icons, normal and selected, into a designer image directory. It takes
 * them from a flow jar when both exist there, and otherwise copies generic icons that already sit
 * in that directory. The one public method scans the jar's icon entries, makes sure the directory
 * exists, then copies, so the generic files must already be in place for the fallback to work.
 */
package com.fenratra.designer.rest.definition.connection.util;

import com.infoteria.fenratra.flowengine2.jar.FlowJarFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.jar.JarEntry;

public class ConnectionIconCopier {

    /**
     * This is a relative path, so java.io.File resolves it against the process working directory
     * when the default constructor is used.
     */
    private static final String IMAGE_DIR = "webapps/designer/htdocs/images/connection/";
    private static final String GENERIC_NORMAL_ICON = "generic.png";
    private static final String GENERIC_SELECTED_ICON = "generic_selected.png";

    private final File imageDir;
    private final String genericNormalIcon;
    private final String genericSelectedIcon;

    public ConnectionIconCopier() {
        this(new File(IMAGE_DIR), GENERIC_NORMAL_ICON, GENERIC_SELECTED_ICON);
    }

    public ConnectionIconCopier(File imageDir) {
        this(imageDir, GENERIC_NORMAL_ICON, GENERIC_SELECTED_ICON);
    }

    public ConnectionIconCopier(File imageDir, String genericNormalIcon, String genericSelectedIcon) {
        this.imageDir = imageDir;
        this.genericNormalIcon = genericNormalIcon;
        this.genericSelectedIcon = genericSelectedIcon;
    }

    public void copyIcons(FlowJarFile flowJarFile, String connectionId) throws IOException {
        // For connectionId "ftp" the targets are "ftp.png" and "ftp_selected.png". An entry named
        // "icons/ftp.png" still matches, because only the last path segment is compared below.
        String normalIconName = connectionId + ".png";
        String selectedIconName = connectionId + "_selected.png";
        JarEntry normalIconEntry = null;
        JarEntry selectedIconEntry = null;

        Iterator<JarEntry> it = flowJarFile.getConnectionIconEntries();
        while (it.hasNext()) {
            JarEntry entry = it.next();
            String fileName = new File(entry.getName()).getName();
            if (fileName.equals(normalIconName)) {
                normalIconEntry = entry;
            } else if (fileName.equals(selectedIconName)) {
                selectedIconEntry = entry;
            }
            // Scanning stops once both icons are found. Until then, a later entry with the same
            // file name replaces an earlier match.
            if (normalIconEntry != null && selectedIconEntry != null) {
                break;
            }
        }

        // A false result from mkdirs is only an error when the directory still does not exist
        // after the attempt.
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            throw new IOException("Failed to create image dir : " + imageDir.getAbsolutePath());
        }

        // Jar icons are used only as a pair: if just one of the two is present, both targets get
        // the generic icons instead.
        if (normalIconEntry != null && selectedIconEntry != null) {
            try (InputStream in = flowJarFile.getInputStream(normalIconEntry)) {
                Files.copy(in,
                        new File(imageDir, normalIconName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            try (InputStream in = flowJarFile.getInputStream(selectedIconEntry)) {
                Files.copy(in,
                        new File(imageDir, selectedIconName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            // Throws an IOException if a generic icon file is absent from imageDir. Existing
            // target files are overwritten in both branches.
            Files.copy(new File(imageDir, genericNormalIcon).toPath(),
                    new File(imageDir, normalIconName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(new File(imageDir, genericSelectedIcon).toPath(),
                    new File(imageDir, selectedIconName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

}
