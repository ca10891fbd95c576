package com.infoteria.fenratra.util.rdb;

/** Where a database accepts schema names. */
public record SchemasInfo(boolean supportsInManipulation, boolean supportsInIndexDefinitions,
		boolean supportsInPrivilegeDefinitions, boolean supportsInProcedureCalls, boolean supportsInTableDefinitions) {
}
