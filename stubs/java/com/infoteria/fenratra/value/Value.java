// Stand-in for the host's value type: a typed value (string, number, boolean, date-time, binary) that parses and prints itself.
package com.infoteria.fenratra.value;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Objects;

public class Value {
    public enum Type {
        STRING("String"), INTEGER("Integer"), DOUBLE("Double"), DECIMAL("Decimal"), BOOLEAN("Boolean"),
        DATETIME("DateTime"), BINARY("Binary");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static final Type TYPE_STRING = Type.STRING;
    public static final Type TYPE_INTEGER = Type.INTEGER;
    public static final Type TYPE_DOUBLE = Type.DOUBLE;
    public static final Type TYPE_DECIMAL = Type.DECIMAL;
    public static final Type TYPE_BOOLEAN = Type.BOOLEAN;
    public static final Type TYPE_DATETIME = Type.DATETIME;
    public static final Type TYPE_BINARY = Type.BINARY;

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Type type;
    private final Object value; // null = a null value of this type

    public Value(String s) {
        this(Type.STRING, (Object) s);
    }

    public Value(Date d) {
        this(Type.DATETIME, (Object) d);
    }

    public Value(byte[] b) {
        this(Type.BINARY, (Object) b);
    }

    public Value(Type type) {
        this(type, (Object) null);
    }

    private Value(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** Parses the text as the given type; an empty text gives a null value (a string stays ""). */
    public Value(Type type, String s) throws ValueConvertException {
        this(type, parse(type, s));
    }

    private static Object parse(Type type, String s) throws ValueConvertException {
        if (s == null || (s.isEmpty() && type != Type.STRING)) {
            return null;
        }
        try {
            return switch (type) {
                case STRING -> s;
                case INTEGER -> Long.valueOf(s.trim());
                case DOUBLE -> Double.valueOf(s.trim());
                case DECIMAL -> new BigDecimal(s.trim());
                case BOOLEAN -> parseBoolean(s.trim());
                case DATETIME -> parseDate(s.trim());
                case BINARY -> Base64.getDecoder().decode(s.trim());
            };
        } catch (IllegalArgumentException | ParseException e) {
            throw new ValueConvertException("Cannot convert '" + s + "' to " + type + ": " + e.getMessage());
        }
    }

    private static Boolean parseBoolean(String s) {
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return Boolean.TRUE;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return Boolean.FALSE;
        }
        throw new IllegalArgumentException("not a boolean");
    }

    private static Date parseDate(String s) throws ParseException {
        String t = s.replace('T', ' ');
        return new SimpleDateFormat(t.length() <= 10 ? "yyyy-MM-dd" : DATE_FORMAT).parse(t);
    }

    /** The type named by its label (ignoring case); unknown or null names give String. */
    public static Type strToType(String name) {
        for (Type t : Type.values()) {
            if (t.label.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return Type.STRING;
    }

    public Type getType() {
        return type;
    }

    public boolean isNull() {
        return value == null;
    }

    /** Text form; a null value gives "". */
    public String strValue() {
        if (value == null) {
            return "";
        }
        return switch (type) {
            case DATETIME -> new SimpleDateFormat(DATE_FORMAT).format((Date) value);
            case BINARY -> Base64.getEncoder().encodeToString((byte[]) value);
            case DECIMAL -> ((BigDecimal) value).toPlainString();
            default -> value.toString();
        };
    }

    public byte[] byteValue() {
        if (type == Type.BINARY && value != null) {
            return (byte[]) value;
        }
        return strValue().getBytes(StandardCharsets.UTF_8);
    }

    public Date dateValue() {
        if (value instanceof Date d) {
            return d;
        }
        try {
            return value == null ? null : parseDate(strValue().trim());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return strValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Value v && v.type == type && Objects.equals(v.strValue(), strValue())
            && v.isNull() == isNull();
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, strValue());
    }
}
