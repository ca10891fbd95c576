package com.infoteria.fenratra.util.rdb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The tables and columns of a JDBC connection, read from its {@link DatabaseMetaData}. */
public class MetaData {

	private static final Set<String> SYSTEM_SCHEMAS = Set.of("information_schema", "pg_catalog", "sys", "mysql",
			"performance_schema");

	private final Connection _con;
	private final DatabaseMetaData _meta;

	private MetaData(Connection con) throws SQLException {
		_con = con;
		_meta = con.getMetaData();
	}

	public static MetaData getInstance(Connection con) throws SQLException {
		return new MetaData(con);
	}

	public SchemasInfo supportsSchemasInformation() throws SQLException {
		return new SchemasInfo(_meta.supportsSchemasInDataManipulation(), _meta.supportsSchemasInIndexDefinitions(),
				_meta.supportsSchemasInPrivilegeDefinitions(), _meta.supportsSchemasInProcedureCalls(),
				_meta.supportsSchemasInTableDefinitions());
	}

	/** True where the default schema is the user's own (Oracle). */
	public boolean useUserNameAsDefaultSchema() throws SQLException {
		return _meta.getDatabaseProductName().toLowerCase(Locale.ROOT).contains("oracle");
	}

	public boolean isSchemaSupported() throws SQLException {
		return _meta.supportsSchemasInTableDefinitions();
	}

	/** Tables and views of the current catalog outside the system schemas, as "SCHEMA.TABLE" or bare names. */
	public String[] getTables() throws SQLException {
		return getTables(null);
	}

	/** Tables and views of one schema (every user schema when null). */
	public String[] getTables(String schema) throws SQLException {
		List<String> names = new ArrayList<>();
		try (ResultSet rs = _meta.getTables(_con.getCatalog(), schema, "%", null)) {
			while (rs.next()) {
				String type = String.valueOf(rs.getString("TABLE_TYPE")).toUpperCase(Locale.ROOT);
				String schem = rs.getString("TABLE_SCHEM");
				if (!(type.contains("TABLE") || type.equals("VIEW")) || type.contains("SYSTEM")
						|| (schem != null && SYSTEM_SCHEMAS.contains(schem.toLowerCase(Locale.ROOT)))) continue;
				names.add(schem == null || schem.isEmpty() ? rs.getString("TABLE_NAME") : schem + "." + rs.getString("TABLE_NAME"));
			}
		}
		return names.toArray(new String[0]);
	}

	/** The columns of a table ("SCHEMA.TABLE" or bare; tried as given, then in the database's identifier case). */
	public ColumnInfo[] getFields(String table, boolean withPrimaryKeys) throws SQLException {
		ColumnInfo[] fields = readFields(table, withPrimaryKeys);
		if (fields.length == 0 && _meta.storesUpperCaseIdentifiers()) fields = readFields(table.toUpperCase(Locale.ROOT), withPrimaryKeys);
		if (fields.length == 0 && _meta.storesLowerCaseIdentifiers()) fields = readFields(table.toLowerCase(Locale.ROOT), withPrimaryKeys);
		return fields;
	}

	private ColumnInfo[] readFields(String table, boolean withPrimaryKeys) throws SQLException {
		int dot = table.indexOf('.');
		String schema = dot < 0 ? null : table.substring(0, dot);
		String name = table.substring(dot + 1);
		Set<String> keys = new HashSet<>();
		if (withPrimaryKeys) {
			try (ResultSet rs = _meta.getPrimaryKeys(_con.getCatalog(), schema, name)) {
				while (rs.next()) keys.add(rs.getString("COLUMN_NAME"));
			}
		}
		List<ColumnInfo> columns = new ArrayList<>();
		try (ResultSet rs = _meta.getColumns(_con.getCatalog(), schema, name, "%")) {
			while (rs.next()) {
				String col = rs.getString("COLUMN_NAME");
				columns.add(new ColumnInfo(col, rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"), keys.contains(col)));
			}
		}
		return columns.toArray(new ColumnInfo[0]);
	}
}
