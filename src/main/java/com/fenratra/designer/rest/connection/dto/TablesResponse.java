package com.fenratra.designer.rest.connection.dto;

import java.util.List;

/**
 * Tables response (grouped by schema)
 *
 * @param schemas List of SchemaGroup
 */
public record TablesResponse(List<SchemaGroup> schemas) {

    /**
     * Schema and list of table names
     *
     * @param schema Schema name
     * @param tables Table name list
     */
    public record SchemaGroup(String schema, List<String> tables) {}
}
