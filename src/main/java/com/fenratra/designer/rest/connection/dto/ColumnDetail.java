package com.fenratra.designer.rest.connection.dto;

/**
 * Column detail
 *
 * @param name Column name
 * @param sqlType SQL data type (java.sql.Types constant)
 * @param sqlTypeString SQL data type (String)
 * @param warpType Warp data type
 * @param primaryKey Whether this column is a primary key
 * @param typeName SQL type name
 */
public record ColumnDetail(String name, int sqlType, String sqlTypeString, String warpType, boolean primaryKey, String typeName) {}
