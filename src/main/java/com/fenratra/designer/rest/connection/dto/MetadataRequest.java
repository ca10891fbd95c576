package com.fenratra.designer.rest.connection.dto;

/**
 * Metadata request
 *
 * @param connectionName Database connection name
 * @param ownerType Owner type
 */
public record MetadataRequest(String connectionName, String ownerType) {}
