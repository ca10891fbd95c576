package com.infoteria.fenratra.value;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Locale;

/** A typed value made from text; a null text is a null value. */
public class Value {

	public enum Type {
		STRING, INTEGER, DOUBLE, DECIMAL, BOOLEAN, DATETIME, BINARY
	}

	private final Type _type;
	private final Object _value;

	public Value(Type type, String text) throws ValueConvertException {
		if (type == null) throw new ValueConvertException("Unknown value type", null);
		_type = type;
		try {
			_value = text == null ? null : switch (type) {
				case STRING -> text;
				case INTEGER -> Long.valueOf(text.trim());
				case DOUBLE -> Double.valueOf(text.trim());
				case DECIMAL -> new BigDecimal(text.trim());
				case BOOLEAN -> Boolean.valueOf(text.trim());
				case DATETIME -> Timestamp.valueOf(LocalDateTime.parse(text.trim().replace(' ', 'T')));
				case BINARY -> text.getBytes(StandardCharsets.UTF_8);
			};
		} catch (RuntimeException e) {
			throw new ValueConvertException("Cannot convert \"" + text + "\" to " + type, e);
		}
	}

	/** The type named (any case; "int" and "long" are INTEGER), or null. */
	public static Type strToType(String name) {
		if (name == null) return null;
		String n = name.trim().toUpperCase(Locale.ROOT);
		if (n.equals("INT") || n.equals("LONG")) return Type.INTEGER;
		try {
			return Type.valueOf(n);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public Type getType() {
		return _type;
	}

	/** String, Long, Double, BigDecimal, Boolean, Timestamp or byte[]; null for a null value. */
	public Object getObject() {
		return _value;
	}

	public boolean isNull() {
		return _value == null;
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
