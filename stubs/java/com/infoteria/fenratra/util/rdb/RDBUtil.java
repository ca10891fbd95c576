package com.infoteria.fenratra.util.rdb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import com.infoteria.fenratra.value.Value;

/** Binds {@link Value}s to statement parameters. */
public final class RDBUtil {
	private RDBUtil() {
	}

	/** Binds by the value's own type. */
	public static void setValueTypeParameter(PreparedStatement ps, int index, Value v) throws SQLException {
		Object o = v.getObject();
		switch (v.getType()) {
			case STRING -> ps.setString(index, (String) o);
			case INTEGER -> { if (o == null) ps.setNull(index, Types.BIGINT); else ps.setLong(index, (Long) o); }
			case DOUBLE -> { if (o == null) ps.setNull(index, Types.DOUBLE); else ps.setDouble(index, (Double) o); }
			case DECIMAL -> ps.setBigDecimal(index, (java.math.BigDecimal) o);
			case BOOLEAN -> { if (o == null) ps.setNull(index, Types.BOOLEAN); else ps.setBoolean(index, (Boolean) o); }
			case DATETIME -> ps.setTimestamp(index, (java.sql.Timestamp) o);
			case BINARY -> ps.setBytes(index, (byte[]) o);
		}
	}

	/** Binds as the given java.sql.Types code; national character types use setNString when {@code nvarchar}. */
	public static void setSQLTypeParameter(PreparedStatement ps, int index, int sqlType, Value v, boolean nvarchar)
			throws SQLException {
		if (v.isNull()) {
			ps.setNull(index, sqlType);
			return;
		}
		switch (sqlType) {
			case Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR, Types.NCLOB -> {
				if (nvarchar) ps.setNString(index, v.toString());
				else ps.setString(index, v.toString());
			}
			case Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.CLOB -> ps.setString(index, v.toString());
			default -> ps.setObject(index, v.getObject(), sqlType);
		}
	}
}
