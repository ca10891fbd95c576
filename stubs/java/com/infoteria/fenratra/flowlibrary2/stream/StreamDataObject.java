// Stand-in for the host's stream data: the bytes of one stream in its format; CSV and fixed-length
// streams are split into records by their field definition.
package com.infoteria.fenratra.flowlibrary2.stream;

import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StreamDataObject {
    private final int type;
    private final FieldDefinition fd;
    private final String encoding;
    private byte[] data;
    private final Map<String, Value> variables = new LinkedHashMap<>();

    public StreamDataObject(int type, byte[] data, FieldDefinition fd, String encoding) {
        this.type = type;
        this.data = data;
        this.fd = fd;
        this.encoding = encoding;
    }

    public int getType() {
        return type;
    }

    public byte[] byteValue() {
        return data == null ? new byte[0] : data;
    }

    public String strValue() throws StreamException {
        try {
            return new String(byteValue(), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new StreamException("Unknown encoding: " + encoding, e);
        }
    }

    public FieldDefinition getFieldDefinition() {
        return fd;
    }

    /** The first record (null if none) of a CSV or fixed-length stream. */
    public Record getRecord() throws IOException, StreamException {
        if (fd == null || (type != StreamType.CSV && type != StreamType.FIXED_LENGTH)) {
            throw new StreamException("Not a record stream: " + StreamType.toString(type));
        }
        List<Value[]> rows = new ArrayList<>();
        if (type == StreamType.CSV) {
            for (List<String> cells : parseCsv(strValue())) {
                rows.add(toRow(cells));
            }
        } else {
            for (byte[] line : fixedLines()) {
                List<String> cells = new ArrayList<>();
                int pos = 0;
                for (int i = 0; i < fd.getFieldCount(); i++) {
                    int end = Math.min(line.length, pos + fd.getField(i).getLength());
                    cells.add(pos < end ? new String(line, pos, end - pos, encoding).trim() : "");
                    pos = end;
                }
                rows.add(toRow(cells));
            }
        }
        return Record.first(fd, rows);
    }

    private Value[] toRow(List<String> cells) throws StreamException {
        Value[] row = new Value[fd.getFieldCount()];
        for (int i = 0; i < row.length; i++) {
            String text = i < cells.size() ? cells.get(i) : "";
            try {
                row[i] = new Value(fd.getField(i).getType().toValueType(), text);
            } catch (ValueConvertException e) {
                throw new StreamException("Field '" + fd.getField(i).getName() + "': " + e.getMessage(), e);
            }
        }
        return row;
    }

    /** Lines when the data has line breaks, otherwise chunks of the total field width. */
    private List<byte[]> fixedLines() {
        byte[] b = byteValue();
        List<byte[]> lines = new ArrayList<>();
        int width = 0;
        for (int i = 0; i < fd.getFieldCount(); i++) {
            width += fd.getField(i).getLength();
        }
        if (new String(b, StandardCharsets.ISO_8859_1).indexOf('\n') < 0) {
            for (int s = 0; width > 0 && s < b.length; s += width) {
                lines.add(Arrays.copyOfRange(b, s, Math.min(b.length, s + width)));
            }
            return lines;
        }
        int start = 0;
        for (int i = 0; i <= b.length; i++) {
            if (i == b.length || b[i] == '\n') {
                int end = (i > start && b[i - 1] == '\r') ? i - 1 : i;
                if (end > start) {
                    lines.add(Arrays.copyOfRange(b, start, end));
                }
                start = i + 1;
            }
        }
        return lines;
    }

    /** RFC 4180 reading: comma separated, double quotes with "" inside, CRLF or LF between records. */
    static List<List<String>> parseCsv(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    cell.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cell.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                any = true;
            } else if (c == ',') {
                row.add(cell.toString());
                cell.setLength(0);
                any = true;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                if (any || cell.length() > 0) {
                    row.add(cell.toString());
                    rows.add(row);
                }
                row = new ArrayList<>();
                cell.setLength(0);
                any = false;
            } else {
                cell.append(c);
            }
        }
        if (any || cell.length() > 0) {
            row.add(cell.toString());
            rows.add(row);
        }
        return rows;
    }

    static String toCsv(List<Value[]> rows) {
        StringBuilder sb = new StringBuilder();
        for (Value[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                String s = row[i] == null ? "" : row[i].strValue();
                if (s.contains(",") || s.contains("\"") || s.contains("\n")) {
                    s = '"' + s.replace("\"", "\"\"") + '"';
                }
                sb.append(i > 0 ? "," : "").append(s);
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /** Releases the data; the stream reads as empty afterwards. */
    public void clean() {
        data = null;
    }

    public int getStreamVariableCount() {
        return variables.size();
    }

    public Iterator<String> getStreamVariableNames() {
        return variables.keySet().iterator();
    }

    public Value getStreamVariable(String name) {
        return variables.get(name);
    }

    public void setStreamVariable(String name, Value value) {
        variables.put(name, value);
    }
}
