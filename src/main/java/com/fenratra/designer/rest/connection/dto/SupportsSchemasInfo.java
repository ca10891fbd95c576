package com.fenratra.designer.rest.connection.dto;

/**
 * Whether supported schema operations in each statement
 *
 * @param supportsInDataManipulation Whether supports data manipulation in SCHEMA operation
 * @param supportsInIndexDefinitions Whether supports index definition in SCHEMA operation
 * @param supportsInPrivilegeDefinitions Whether supports privilege definition in SCHEMA operation
 * @param supportsInProcedureCalls Whether supports procedure calls in SCHEMA operation
 * @param supportsInTableDefinitions Whether supports table definition in SCHEMA operation
 */
public record SupportsSchemasInfo(boolean supportsInDataManipulation,
        boolean supportsInIndexDefinitions, boolean supportsInPrivilegeDefinitions,
        boolean supportsInProcedureCalls, boolean supportsInTableDefinitions) {}
