/*
 * Copies the icon entries of a flow jar into one flat image directory. By default this is a
 * relative path under webapps, resolved against the working directory. copyIcons creates the
 * directory if it is missing, then streams each entry to a file named after the entry's last path
 * segment, replacing any file already there.
 */
package com.fenratra.designer.rest.definition.component.util;

import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.infoteria.fenratra.flowengine2.jar.FlowJarFile;
import com.infoteria.fenratra.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.jar.JarEntry;

public class ComponentIconCopier {

    private static final String IMAGE_DIR = "webapps/designer/htdocs/images/components/";

    private final File imageDir;

    public ComponentIconCopier() {
        this(new File(IMAGE_DIR));
    }

    public ComponentIconCopier(File imageDir) {
        this.imageDir = imageDir;
    }

    public void copyIcons(FlowJarFile flowJarFile) throws IOException {
        Logger logger = WebDesignerLoggerFactory.createDefaultLogger();
        logger.debug("ComponentIconCopier.output folder = " + imageDir.getAbsolutePath());

        Iterator<JarEntry> it = flowJarFile.getIconEntries();

        // The directory is created even when the jar has no icons, and a false result from mkdirs
        // ends the call before anything is copied.
        if (!imageDir.exists()) {
            if (!imageDir.mkdirs()) {
                throw new IOException("Failed to create image dir : " + imageDir.getAbsolutePath());
            }
        }

        while (it.hasNext()) {
            JarEntry entry = it.next();
            // Only the base name is kept, so images/a/x.png and images/b/x.png both become x.png
            // and the later entry wins.
            String fileName = new File(entry.getName()).getName();

            try (InputStream in = flowJarFile.getInputStream(entry)) {
                Files.copy(
                    in,
                    new File(imageDir, fileName).toPath(),
                    StandardCopyOption.REPLACE_EXISTING
                );
            }
        }
    }
}
