// Stand-in for the host's record cursor: one row of a record stream; nextRecord() moves on, null at the end.
package com.infoteria.fenratra.flowlibrary2.stream;

import com.infoteria.fenratra.value.Value;

import java.util.List;

public class Record {
    private final FieldDefinition fd;
    private final List<Value[]> rows;
    private final int index;

    private Record(FieldDefinition fd, List<Value[]> rows, int index) {
        this.fd = fd;
        this.rows = rows;
        this.index = index;
    }

    static Record first(FieldDefinition fd, List<Value[]> rows) {
        return rows.isEmpty() ? null : new Record(fd, rows, 0);
    }

    public Record nextRecord() {
        return index + 1 < rows.size() ? new Record(fd, rows, index + 1) : null;
    }

    public Value getValue(String fieldName) {
        int i = fd.indexOfName(fieldName);
        return i < 0 ? null : rows.get(index)[i];
    }

    /** Rows are held in memory, so there is nothing to release. */
    public void closeResources() {
    }
}
