/*
 * Converts a loosely typed map into a connection name plus a TemplateTable. fromMap reads each key
 * through lenient helpers that turn null or malformed values into an empty string, 0 or false.
 * Each column entry is either a map with a name, type and key flag, or any other object whose
 * string form is taken as the name.
 */
package com.fenratra.designer.rest.flowtemplate.velocity;

import com.infoteria.fenratra.util.rdb.ColumnInfo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 1개 테이블에 대한 메타 정보.
 *
 * <p>Map 형태로 전달되는 값을 정형 객체로 변환하기 위해 사용.</p>
 */
public class TemplateTableInfo {

    private final String connectionName;
    private final TemplateTable table;

    public TemplateTableInfo(String connectionName, TemplateTable table) {
        this.connectionName = connectionName == null ? "" : connectionName;
        this.table = table;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public TemplateTable getTable() {
        return table;
    }

    /** Map → TemplateTableInfo 로 변환. */
    @SuppressWarnings("unchecked")
    public static TemplateTableInfo fromMap(Map<String, Object> src) {
        // A null map yields an empty connection name and an empty table, not null.
        if (src == null) return new TemplateTableInfo("", new TemplateTable("", "", new ArrayList<>()));
        String connectionName = asString(src.get("connectionName"));
        String schema = asString(src.get("schema"));
        String displayName = asString(src.get("displayName"));
        // tableName is used only when displayName is absent or empty.
        if (displayName.isEmpty()) displayName = asString(src.get("tableName"));

        List<ColumnInfo> columns = new ArrayList<>();
        Object colsObj = src.get("columns");
        // If columns is not a List, including when it is absent, fields is read instead. If
        // neither is a List, the table has no columns.
        if (!(colsObj instanceof List)) colsObj = src.get("fields");
        if (colsObj instanceof List<?> colList) {
            for (Object o : colList) {
                if (o instanceof Map) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    String colName = asString(m.get("name"));
                    // Map entries without a name are skipped.
                    if (colName.isEmpty()) continue;
                    String sqlTypeString = asString(m.get("sqlTypeString"));
                    if (sqlTypeString.isEmpty()) sqlTypeString = asString(m.get("type"));
                    int sqlType = asInt(m.get("sqlType"));
                    // An explicit sqlType is kept unless it is 0 (absent or unparsable) or
                    // Types.OTHER. For example, a missing sqlType with type "VARCHAR" takes the
                    // code strToSQLType gives for that text.
                    if ((sqlType == 0 || sqlType == Types.OTHER) && !sqlTypeString.isEmpty()) {
                        sqlType = ColumnInfo.strToSQLType(sqlTypeString);
                    }
                    boolean pk = asBoolean(m.get("primaryKey"));
                    ColumnInfo col = new ColumnInfo(colName, sqlType, pk);
                    String typeName = asString(m.get("typeName"));
                    if (!typeName.isEmpty()) col.setTypeName(typeName);
                    columns.add(col);
                } else if (o != null) {
                    // Non-map entries, such as plain strings, become name-only columns.
                    String colName = String.valueOf(o);
                    if (!colName.isEmpty()) columns.add(new ColumnInfo(colName));
                }
            }
        }

        return new TemplateTableInfo(connectionName, new TemplateTable(displayName, schema, columns));
    }

    private static String asString(Object o) { return o == null ? "" : String.valueOf(o); }

    private static int asInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        if (o != null) {
            // The text is trimmed before parsing, so " 42 " gives 42 and "abc" gives 0.
            try { return Integer.parseInt(String.valueOf(o).trim()); }
            catch (NumberFormatException e) { return 0; }
        }
        return 0;
    }

    private static boolean asBoolean(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        // Only a Boolean or the text "true" in any case counts as true; "1" and "yes" give false.
        return o != null && "true".equalsIgnoreCase(String.valueOf(o));
    }
}
