package com.infoteria.fenratra.util.rdb;

import java.sql.JDBCType;
import java.sql.Types;

import com.infoteria.fenratra.value.Value;

/** The host's column description of a database table: name, java.sql.Types code, type name and primary key. */
public class ColumnInfo {
	private final String _name;
	private final int _type;
	private String _typeName;
	private final boolean _primaryKey;

	public ColumnInfo(String name) {
		this(name, Types.VARCHAR, false);
	}

	public ColumnInfo(String name, int type, boolean primaryKey) {
		this(name, type, null, primaryKey);
	}

	public ColumnInfo(String name, int type, String typeName, boolean primaryKey) {
		_name = name;
		_type = type;
		_typeName = typeName;
		_primaryKey = primaryKey;
	}

	public String getName() {
		return _name;
	}

	public int getType() {
		return _type;
	}

	public int getSqlType() {
		return _type;
	}

	/** The type name given, else the JDBC name of the type code. */
	public String getTypeName() {
		return _typeName != null ? _typeName : sqlTypeToString(_type);
	}

	public void setTypeName(String typeName) {
		_typeName = typeName;
	}

	public boolean isPrimaryKey() {
		return _primaryKey;
	}

	/** The java.sql.Types code of a type name such as "VARCHAR" or "int"; unknown names give OTHER. */
	public static int strToSQLType(String s) {
		String t = s == null ? "" : s.trim().toUpperCase();
		int paren = t.indexOf('(');
		if (paren > 0) t = t.substring(0, paren).trim();
		if (t.equals("INT")) t = "INTEGER";
		try {
			return JDBCType.valueOf(t).getVendorTypeNumber();
		} catch (IllegalArgumentException e) {
			return Types.OTHER;
		}
	}

	/** The value type that holds the SQL type, null when none does. */
	public static Value.Type sqlTypeToValueType(int sqlType) {
		return switch (sqlType) {
			case Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR,
					Types.CLOB, Types.NCLOB -> Value.Type.STRING;
			case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT -> Value.Type.INTEGER;
			case Types.REAL, Types.FLOAT, Types.DOUBLE -> Value.Type.DOUBLE;
			case Types.NUMERIC, Types.DECIMAL -> Value.Type.DECIMAL;
			case Types.BIT, Types.BOOLEAN -> Value.Type.BOOLEAN;
			case Types.DATE, Types.TIME, Types.TIMESTAMP, Types.TIME_WITH_TIMEZONE, Types.TIMESTAMP_WITH_TIMEZONE ->
				Value.Type.DATETIME;
			case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> Value.Type.BINARY;
			default -> null;
		};
	}

	/** The JDBC type name, e.g. "VARCHAR"; the number itself for a code JDBC does not name. */
	public static String sqlTypeToString(int sqlType) {
		try {
			return JDBCType.valueOf(sqlType).getName();
		} catch (IllegalArgumentException e) {
			return String.valueOf(sqlType);
		}
	}
}
