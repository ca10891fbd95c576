package com.fenratra.designer.rest.definition.component.util;

import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.infoteria.fenratra.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Map;
import java.util.TreeMap;

/**
 * Persists Base64-encoded SHA-256 checksums of the WebUI files shipped in a
 * flow component jar to a manifest under the component resource directory,
 * keyed by {@code <language>/<category>/<filename>}.
 *
 * <p>The emitted file is written to {@code webui-hashes.json} in the component
 * directory. The {@code version} field is a constant identifying the file
 * format.</p>
 */
public class ComponentWebUIHashManifestWriter {

    /**
     * File name written inside the component directory.
     */
    public static final String FILE_NAME = "webui-hashes.json";

    private static final int FORMAT_VERSION = 1;

    private static final Logger LOGGER = WebDesignerLoggerFactory.createDefaultLogger();

    private static final class HashManifest {
        @SerializedName("version") private final int _version = FORMAT_VERSION;
        @SerializedName("files") private final Map<String, String> _files;

        HashManifest(Map<String, String> hashes) {
            _files = hashes;
        }
    }

    /** Removes a manifest left behind by a previous run; a no-op when none exists. */
    public void deleteManifest() {
        // Same directory and name that write() targets.
        deleteQuietly(
                new File("webapps/designer/Public/assets/component", FILE_NAME).toPath(),
                "Failed to delete stale WebUI hash manifest: ");
    }

    public void write(Map<String, String> hashes) throws IOException {
        File dir = new File("webapps/designer/Public/assets/component");
        Files.createDirectories(dir.toPath());

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .create();
        String json = gson.toJson(new HashManifest(new TreeMap<>(hashes)));

        Path target = new File(dir, FILE_NAME).toPath();
        Path temp = new File(dir, FILE_NAME + ".tmp").toPath();

        // Written to a sibling temp file and then moved over the target, so the manifest is
        // replaced in a single step.
        try {
            Files.write(temp, json.getBytes(StandardCharsets.UTF_8));
            makeWorldReadable(temp);
            replaceAtomically(temp, target);
            LOGGER.debug("Wrote WebUI hash manifest: " + target + " (" + hashes.size() + " entries)");
        } catch (IOException e) {
            // A failure also removes the previous manifest, so hashes from an earlier run do not
            // remain. The original exception is rethrown.
            deleteQuietly(target, "Failed to delete stale WebUI hash manifest: ");
            throw e;
        } finally {
            // A no-op after a successful move; removes the orphan when the write
            // or the move failed before replacing it.
            deleteQuietly(temp, "Failed to delete temporary WebUI hash manifest: ");
        }
    }

    private static void makeWorldReadable(Path file) throws IOException {
        try {
            // Owner can read and write; group and others can only read.
            Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-r--r--"));
        } catch (UnsupportedOperationException e) {
            // Best-effort: file systems without POSIX permissions keep the file as written.
        }
    }

    /**
     * Falls back to a plain replacing move where the file system cannot move atomically. That
     * fallback carries no atomicity guarantee.
     */
    private static void replaceAtomically(Path temp, Path target) throws IOException {
        try {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void deleteQuietly(Path file, String warnMessage) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            // Best-effort: a failure here must not shadow the original exception.
            LOGGER.warn(warnMessage + file, e);
        }
    }
}
