package com.fenratra.designer.rest.connection.dto;

/**
 * Tables request
 *
 * @param connectionName Database connection name
 * @param ownerType Owner type
 */
public record TablesRequest(String connectionName, String ownerType) {}
