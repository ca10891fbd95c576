package com.fenratra.designer.rest.connection.dto;

/**
 * Table info for schema document generation
 *
 * @param schema Schema name (optional)
 * @param tableName Table name (required)
 */
public record TableInfo(String schema, String tableName) {}
