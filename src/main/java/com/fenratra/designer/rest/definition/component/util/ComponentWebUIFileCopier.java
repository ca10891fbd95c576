/*
 * Copies a flow jar's WebUI entries for one language into per-language scripts, styles and
 * templates folders, and returns a Base64 SHA-256 checksum for each file. copyWebUIFiles first
 * creates all four directories. For each entry it then picks the folder from the file extension,
 * streams the entry to disk through a digest and records the hash under lang/category/filename.
 * The returned map keeps the order in which the jar iterator yields entries.
 */
package com.fenratra.designer.rest.definition.component.util;

import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.infoteria.fenratra.flowengine2.jar.FlowJarFile;
import com.infoteria.fenratra.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

public class ComponentWebUIFileCopier {

    private static final String COMPONENT_DIR = "webapps/designer/Public/assets/component";

    private static final String SCRIPTS_DIR_NAME = "scripts";
    private static final String STYLES_DIR_NAME = "styles";
    private static final String TEMPLATES_DIR_NAME = "templates";

    private static final String HASH_ALGORITHM = "SHA-256";

    private static final Logger LOGGER = WebDesignerLoggerFactory.createDefaultLogger();

    private final File _componentDir;
    private final File _scriptDir;
    private final File _styleDir;
    private final File _templateDir;

    /**
     * _lang is both the folder under COMPONENT_DIR and the first segment of every hash key.
     */
    private final String _lang;

    /**
     * For lang "en", files go under webapps/designer/Public/assets/component/en/scripts, /styles
     * and /templates, relative to the working directory.
     */
    public ComponentWebUIFileCopier(String lang) {
        this(new File(COMPONENT_DIR, lang), lang);
    }

    private ComponentWebUIFileCopier(File componentDir, String lang) {
        _componentDir = componentDir;
        _lang = lang;

        _scriptDir = new File(_componentDir, SCRIPTS_DIR_NAME);
        _styleDir = new File(_componentDir, STYLES_DIR_NAME);
        _templateDir = new File(_componentDir, TEMPLATES_DIR_NAME);
    }

    public Map<String, String> copyWebUIFiles(final FlowJarFile flowJarFile) throws IOException {
        LOGGER.debug("ComponentWebUIFileCopier.output folder = " + _componentDir.getAbsolutePath());

        ensureDirectoriesExist();

        Map<String, String> hashes = new LinkedHashMap<>();

        Iterator<JarEntry> it = flowJarFile.getWebUIEntries(_lang);

        int copiedCount = 0;
        while (it.hasNext()) {
            JarEntry entry = it.next();
            // Keeping only the base name means same-named entries from different jar folders
            // overwrite each other, both on disk and in the map, and the later one wins.
            String fileName = new File(entry.getName()).getName();

            File targetDir = getTargetDirectory(fileName);
            File targetFile = new File(targetDir, fileName);

            // Hash the jar entry as it is streamed to disk, updating the
            // checksum in the same pass.
            MessageDigest digest = createDigest();
            try (DigestInputStream in =
                    new DigestInputStream(flowJarFile.getInputStream(entry), digest)) {
                Files.copy(in, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                copiedCount++;
                LOGGER.debug("Copied: " + fileName + " -> " + targetDir.getName());
            } catch (IOException e) {
                LOGGER.error("Failed to copy: " + fileName, e);
                throw new IOException("Failed to copy file: " + fileName, e);
            }

            String key = _lang + "/" + targetDir.getName() + "/" + fileName;
            // digest() is read only after Files.copy has drained the stream, so the hash covers
            // the whole file, stored for example under en/scripts/app.js.
            hashes.put(key, Base64.getEncoder().encodeToString(digest.digest()));
        }

        LOGGER.debug("Successfully copied " + copiedCount + " files for language: " + _lang);
        return hashes;
    }

    /**
     * Every Java platform must provide SHA-256, so the IllegalStateException is not expected in
     * practice.
     */
    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(HASH_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(HASH_ALGORITHM + " is not available", e);
        }
    }

    /**
     * createDirectories also makes missing parents and accepts folders that already exist, so
     * repeat runs succeed and empty category folders are still created.
     */
    private void ensureDirectoriesExist() throws IOException {
        for (File dir : List.of(_componentDir, _scriptDir, _styleDir, _templateDir)) {
            Files.createDirectories(dir.toPath());
        }
    }

    /**
     * For example, main.JS goes to scripts, site.css to styles, and index.html, README or any
     * other file to templates.
     */
    private File getTargetDirectory(String fileName) {
        String extension = getExtension(fileName);

        return switch (extension) {
            case "js" -> _scriptDir;
            case "css" -> _styleDir;
            default -> _templateDir;
        };
    }

    private static String getExtension(String filename) {
        int lastDotIndex = filename.lastIndexOf('.');
        // A name with no dot or a trailing dot yields "", which routes to templates; the suffix is
        // lower-cased so matching ignores case.
        if (lastDotIndex == -1 || lastDotIndex == filename.length() - 1) {
            return "";
        }
        return filename.substring(lastDotIndex + 1).toLowerCase();
    }
}
