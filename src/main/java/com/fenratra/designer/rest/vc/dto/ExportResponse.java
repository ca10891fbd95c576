package com.fenratra.designer.rest.vc.dto;

/**
 * Response payload for export operations.
 * <p>
 * Contains version information after exporting repository content.
 */
public record ExportResponse(String revision) {
}
