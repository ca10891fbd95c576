/*
 * Holds one table's display name, schema and columns for template binding. A null name or schema
 * becomes an empty string, and a null list becomes an empty one. The getters expose the column
 * count, the column names, or the columns as an array.
 */
package com.fenratra.designer.rest.flowtemplate.velocity;

import com.infoteria.fenratra.util.rdb.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 템플릿 바인딩용 불변 테이블 메타. Velocity에서 {@code $table.displayName},
 * {@code $table.columnCount}, 컬럼 루프 등으로 접근.
 */
public class TemplateTable {

    private final String displayName;
    private final String schema;
    private final List<ColumnInfo> columns;

    public TemplateTable(String displayName, String schema, List<ColumnInfo> columns) {
        this.displayName = displayName == null ? "" : displayName;
        this.schema = schema == null ? "" : schema;
        // A null list becomes an empty list, so the count is 0 and the names and array come back
        // empty.
        this.columns = columns == null ? new ArrayList<>() : columns;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSchema() {
        return schema;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public List<String> getColumnList() {
        List<String> names = new ArrayList<>(columns.size());
        for (ColumnInfo c : columns) names.add(c.getName());
        return names;
    }

    public ColumnInfo[] getColumns() {
        return columns.toArray(new ColumnInfo[0]);
    }
}
