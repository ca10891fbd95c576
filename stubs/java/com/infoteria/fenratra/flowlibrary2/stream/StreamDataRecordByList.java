// Stand-in for the host's record stream held as a list of rows.
package com.infoteria.fenratra.flowlibrary2.stream;

import com.infoteria.fenratra.value.Value;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StreamDataRecordByList extends StreamDataObject {
    private List<Value[]> rows;

    public StreamDataRecordByList(List<Value[]> rows, FieldDefinition fd) {
        super(StreamType.RECORD, null, fd, "UTF-8");
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public Record getRecord() {
        return Record.first(getFieldDefinition(), rows);
    }

    /** The rows as CSV text. */
    @Override
    public String strValue() {
        return toCsv(rows);
    }

    @Override
    public byte[] byteValue() {
        return strValue().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void clean() {
        rows = new ArrayList<>();
    }
}
