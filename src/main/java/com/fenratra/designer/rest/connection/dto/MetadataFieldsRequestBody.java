package com.fenratra.designer.rest.connection.dto;

import java.util.Map;

/**
 * Body of a connection metadata field list request; tableId names the table.
 */
public record MetadataFieldsRequestBody(String connectionType, String ownerType, String tableId,
        Map<String, String> parameters) {

    public String getConnectionType() {
        return connectionType;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public String getTableId() {
        return tableId;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
