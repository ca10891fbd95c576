package com.infoteria.fenratra.util.rdb;

import java.sql.JDBCType;
import java.sql.Types;

/** The host's column description of a database table: name, java.sql.Types code, primary key, type name. */
public class ColumnInfo {

    private final String name;
    private final int sqlType;
    private final boolean primaryKey;
    private String typeName;

    public ColumnInfo(String name) {
        this(name, Types.VARCHAR, false);
    }

    public ColumnInfo(String name, int sqlType, boolean primaryKey) {
        this.name = name;
        this.sqlType = sqlType;
        this.primaryKey = primaryKey;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /** The type name given, else the JDBC name of the type code. */
    public String getTypeName() {
        if (typeName != null) return typeName;
        try {
            return JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            return "OTHER";
        }
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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
}
