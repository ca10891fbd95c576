package com.fenratra.designer.rest.connection.dto;

/**
 * Columns request
 *
 * @param connectionName Database connection name
 * @param ownerType Owner type
 * @param tableName Table name
 */
public record ColumnsRequest(String connectionName, String ownerType, String tableName) {}
