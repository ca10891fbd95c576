/*
 * Serves a file on disk as a response body. The constructor checks that the file exists, picks a
 * content type from its extension, and adds a Content-Disposition header naming the download.
 */
package com.fenratra.designer.rest.common.http.response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileContents extends AbstractContents {

    private final File _file;
    private final String _encoding;

    public FileContents(File file) throws IOException {
        // Uses the file's own name as the download name.
        this(file, file.getName());
    }

    public FileContents(File file, String fileName) throws IOException {
        super();
        // The check runs before any field is set, so a missing file fails construction with an
        // IOException instead of failing later when the body is read.
        if (file == null || !file.exists()) {
            throw new IOException("File is null or does not exist.");
        }
        _file = file;
        // Fixed as utf-8 whatever the file's type or bytes.
        _encoding = "utf-8";
        String contentType = FileContentsUtils.getFileContentType(file);
        setContentType(contentType);
        setHeader("Content-Disposition", "filename=\"" + fileName + "\"");
    }

    @Override
    public long getContentLength() {
        // Read from disk on each call, so it reflects the file's size at that moment, not at
        // construction.
        return _file.length();
    }

    @Override
    public String getContentEncoding() {
        return _encoding;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Opens a new stream on every call, and the caller must close it.
        return new FileInputStream(_file);
    }
}
