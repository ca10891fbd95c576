// Stand-in for the host's value library: a typed value held as text (DateTime also as a Date).
package com.infoteria.fenratra.value;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Value {
  public enum Type {
    STRING("String"), INTEGER("Integer"), DOUBLE("Double"), DECIMAL("Decimal"), BOOLEAN("Boolean"),
    DATETIME("DateTime"), BINARY("Binary");

    private final String text;

    Type(String text) {
      this.text = text;
    }

    @Override
    public String toString() {
      return text;
    }
  }

  public static final Type TYPE_STRING = Type.STRING;
  public static final Type TYPE_DATETIME = Type.DATETIME;
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  private final Type type;
  private final String str;
  private final Date date;

  public Value(String str) {
    this(Type.STRING, str, null);
  }

  public Value(Type type) {
    this(type, null, null);
  }

  public Value(Date date) {
    this(Type.DATETIME, new SimpleDateFormat(DATE_FORMAT).format(date), date);
  }

  public Value(Type type, String str) throws ValueConvertException {
    this(type, str, type == Type.DATETIME ? parseDate(str) : null);
    try {
      switch (type) {
        case INTEGER -> Long.parseLong(str.trim());
        case DOUBLE -> Double.parseDouble(str.trim());
        case DECIMAL -> new BigDecimal(str.trim());
        case BOOLEAN -> {
          if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false")) {
            throw new NumberFormatException(str);
          }
        }
        default -> { }
      }
    } catch (NumberFormatException e) {
      throw new ValueConvertException("Cannot convert '" + str + "' to " + type);
    }
  }

  private Value(Type type, String str, Date date) {
    this.type = type;
    this.str = str;
    this.date = date;
  }

  private static Date parseDate(String s) throws ValueConvertException {
    try {
      return new SimpleDateFormat(DATE_FORMAT).parse(s);
    } catch (ParseException e) {
      throw new ValueConvertException("Cannot convert '" + s + "' to DateTime");
    }
  }

  public static Type strToType(String name) throws ValueConvertException {
    for (Type t : Type.values()) {
      if (t.text.equalsIgnoreCase(name)) {
        return t;
      }
    }
    throw new ValueConvertException("Unknown type: " + name);
  }

  public Type getType() {
    return type;
  }

  public boolean isNull() {
    return str == null;
  }

  public String strValue() {
    return str;
  }

  public Date dateValue() {
    return date;
  }

  @Override
  public String toString() {
    return str;
  }
}
