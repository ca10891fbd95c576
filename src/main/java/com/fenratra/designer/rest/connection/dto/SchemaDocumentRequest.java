package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;

import java.util.List;

/**
 * Schema document files generation request body (JSON)
 *
 * @param tables Target tables (required, at least one)
 * @param path                Directory path under which files are created (optional)
 * @param title               Title for the schema document (optional)
 * @param author              Author name for the schema document (optional)
 * @param date                Document date (optional)
 * @param design              Design document number (optional)
 * @param format              Output format: {@code xlsx} or {@code xml} (optional, default: xlsx)
 */
public record SchemaDocumentRequest(List<TableInfo> tables, String path, String title,
                                    String author, String date, String design, String format) {

    /**
     * Validation check.
     *
     * @throws RestException Exception with error info
     */
    public void validate() throws RestException {
        // A null or empty table list is rejected with the table parameter key. Nothing else in the
        // body is checked.
        if (tables == null || tables.isEmpty()) {
            throw new RestException(2002, RequestParams.TABLE.getKey());
        }
        for (TableInfo t : tables) {
            // Each entry needs a non-blank tableName, and whitespace-only names fail isBlank.
            // schema may be null. The first bad entry stops validation.
            if (t == null || t.tableName() == null || t.tableName().isBlank()) {
                throw new RestException(2002, RequestParams.TABLE.getKey());
            }
        }
    }
}
