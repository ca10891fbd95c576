package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.exception.RestException;

/**
 * Query request
 *
 * @param connectionName Database connection name
 * @param ownerType Owner type
 * @param requestBody Request body with SQL and parameters
 * @param max Maximum number of rows to return
 * @param bHeader Whether to include column names as the first row
 */
public record QueryRequest(String connectionName, String ownerType,
        QueryRequestBody requestBody, int max, boolean bHeader) {

    /**
     * Validation check
     *
     * @throws RestException Exception with error info
     */
    public void validate() throws RestException {
        // Validate request body
        requestBody.validate();
    }
}
