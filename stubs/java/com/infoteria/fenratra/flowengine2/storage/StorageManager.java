// Stand-in for the host's per-user project storage: project files under the user's home directory.
package com.infoteria.fenratra.flowengine2.storage;

import com.infoteria.fenratra.flowengine2.flow.ProjectId;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class StorageManager {
    private final File root;

    public StorageManager(File root) {
        this.root = root;
    }

    /** The bytes of the project file at the relative path, or null if there is none. */
    public byte[] getXFP(String relativePath) throws IOException {
        File f = new File(root, relativePath);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    public void saveConvertedProject(ProjectId id, Document doc) throws IOException {
        try {
            TransformerFactory.newInstance().newTransformer()
                .transform(new DOMSource(doc), new StreamResult(new File(root, id.getFileName())));
        } catch (TransformerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
