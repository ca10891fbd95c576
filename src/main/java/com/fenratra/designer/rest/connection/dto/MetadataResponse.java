package com.fenratra.designer.rest.connection.dto;

/**
 * Metadata response
 *
 * @param schemas Supports schemas info
 */
public record MetadataResponse(SupportsSchemasInfo schemas) {}
