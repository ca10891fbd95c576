/*
 * Carries the connection type, the owner type and a name-to-value parameter map for listing a
 * connection's tables; the getters mirror the record components.
 */
package com.fenratra.designer.rest.connection.dto;

import java.util.Map;

/**
 * Body of a connection metadata table list request.
 */
public record MetadataTablesRequestBody(String connectionType, String ownerType, Map<String, String> parameters) {

    public String getConnectionType() {
        return connectionType;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
