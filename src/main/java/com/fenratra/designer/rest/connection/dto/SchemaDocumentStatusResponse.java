package com.fenratra.designer.rest.connection.dto;

/**
 * Schema document generation status response
 *
 * @param status Generation status
 * @param savedPath Saved file path (when completed)
 * @param errorMessage Error message (when failed)
 */
public record SchemaDocumentStatusResponse(String status, String savedPath, String errorMessage) {}
