package com.infoteria.fenratra.connection;

import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.util.rdb.ColumnInfo;
import com.infoteria.fenratra.util.rdb.MetaData;

/**
 * A JDBC connection opened from an {@link RDBConnectionEntry} (driver class, url, username, password), read-only and
 * with autoCommit off: the caller commits.
 */
public class RDBConnection extends Connection {

	private final java.sql.Connection _connection;

	public RDBConnection(ConnectionEntry entry) throws ConnectionException {
		super(entry);
		try {
			_connection = open((RDBConnectionEntry) entry);
		} catch (SQLException | ClassNotFoundException e) {
			throw new ConnectionException("Cannot connect to " + entry.getValue("url"), e);
		}
	}

	/** Opens a JDBC connection for the entry, autoCommit off and read-only. */
	public static java.sql.Connection open(RDBConnectionEntry entry) throws SQLException, ClassNotFoundException {
		if (!StringUtil.isEmpty(entry.getDriver())) Class.forName(entry.getDriver());
		java.sql.Connection con = DriverManager.getConnection(entry.getUrl(), entry.getUserName(), entry.getPassword());
		con.setAutoCommit(false);
		con.setReadOnly(true);
		return con;
	}

	public java.sql.Connection getConnection() {
		return _connection;
	}

	public boolean supportNvarchar() {
		return true;
	}

	@Override
	public TestResult test() throws ConnectionException {
		try {
			DatabaseMetaData meta = _connection.getMetaData();
			return new TestResult().addParam("product", meta.getDatabaseProductName())
					.addParam("version", meta.getDatabaseProductVersion()).addParam("driver", meta.getDriverName());
		} catch (SQLException e) {
			throw new ConnectionException("Test failed", e);
		}
	}

	/** Tables as {"tables":[{id, schema, name}]}, fields as {"fields":[{name, type, typeName, primaryKey}]}. */
	@Override
	public MetadataProvider getMetadataProvider() {
		return new MetadataProvider() {
			@Override
			public String getTableList(Map<String, String> parameters) throws IOException {
				JsonArray tables = new JsonArray();
				try {
					MetaData meta = MetaData.getInstance(_connection);
					String schema = parameters == null ? null : parameters.get("schema");
					for (String id : StringUtil.isEmpty(schema) ? meta.getTables() : meta.getTables(schema)) {
						JsonObject t = new JsonObject();
						int dot = id.indexOf('.');
						t.addProperty("id", id);
						t.addProperty("schema", dot < 0 ? "" : id.substring(0, dot));
						t.addProperty("name", id.substring(dot + 1));
						tables.add(t);
					}
				} catch (SQLException e) {
					throw new IOException(e);
				}
				JsonObject o = new JsonObject();
				o.add("tables", tables);
				return o.toString();
			}

			@Override
			public String getFieldList(String tableId, Map<String, String> parameters) throws IOException {
				JsonArray fields = new JsonArray();
				try {
					for (ColumnInfo c : MetaData.getInstance(_connection).getFields(tableId, true)) {
						JsonObject f = new JsonObject();
						f.addProperty("name", c.getName());
						f.addProperty("type", ColumnInfo.sqlTypeToString(c.getType()));
						f.addProperty("typeName", c.getTypeName());
						f.addProperty("primaryKey", c.isPrimaryKey());
						fields.add(f);
					}
				} catch (SQLException e) {
					throw new IOException(e);
				}
				JsonObject o = new JsonObject();
				o.add("fields", fields);
				return o.toString();
			}
		};
	}

	@Override
	public void release() {
		try {
			_connection.close();
		} catch (SQLException ignore) {
		}
	}
}
