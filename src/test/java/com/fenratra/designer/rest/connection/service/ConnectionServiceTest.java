/*
 * Tests ConnectionService and RdbService directly, without HTTP, over a user connection store kept
 * in a JUnit temporary folder. The nested Provider caches one user store. Assigning a new Provider
 * to the field makes the next service call load that store afresh from the folder, which is how
 * the tests check that changes were written to disk. Definitions are loaded and the H2 table
 * seeded once per class, while each test gets a new folder, user and provider.
 */
package com.fenratra.designer.rest.connection.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.dto.ValueDetail;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.JsonParser;
import com.fenratra.designer.rest.connection.ConnectionOwnerType;
import com.fenratra.designer.rest.connection.dto.ColumnDetail;
import com.fenratra.designer.rest.connection.dto.ColumnsRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionCopyRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionDeleteRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionTestRequest;
import com.fenratra.designer.rest.connection.dto.QueryRequest;
import com.fenratra.designer.rest.connection.dto.QueryRequestBody;
import com.fenratra.designer.rest.connection.dto.QueryResponse;
import com.fenratra.designer.rest.connection.dto.TablesRequest;
import com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider;
import com.fenratra.designer.rest.connection.manager.DefaultSystemConnectionManager;
import com.fenratra.designer.rest.connection.manager.DefaultUserConnectionManager;
import com.fenratra.designer.rest.definition.common.manager.FlowBuilderConfigManager;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.flowengine2.log.LogConnectionManager;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

/** Connection entries stored and read back after a restart, name checks, and RDB browsing and query on H2. */
class ConnectionServiceTest {

	/**
	 * Uses a database name different from the HTTP test's, so the two classes never share tables.
	 * DB_CLOSE_DELAY=-1 keeps the database alive between connections.
	 */
	private static final String URL = "jdbc:h2:mem:conntest;DB_CLOSE_DELAY=-1";

	/**
	 * A new temporary folder for each test, removed by JUnit afterwards. The _connections store
	 * lives inside it.
	 */
	@TempDir
	Path home;
	private User user;
	private Provider provider;

	/** A fresh user store over the same folder: a restart. */
	private final class Provider implements ConnectionManagerProvider {
		/**
		 * Created on first request and then returned for every user, so all calls through one
		 * Provider share one store.
		 */
		private ConnectionManager userManager;

		public void init() {
		}

		/**
		 * Unlike the user store, a new system manager is built and initialised on every call.
		 * Checked exceptions are rethrown unchecked.
		 */
		public ConnectionManager getSystemConnectionManager() {
			try {
				DefaultSystemConnectionManager cm = new DefaultSystemConnectionManager();
				cm.init();
				return cm;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public LogConnectionManager getLogConnectionManager() {
			return null;
		}

		public ConnectionManager getUserConnectionManager(User u) {
			try {
				if (userManager == null) {
					// Keeps entries in the _connections folder under the temporary home, using the
					// connection factory from the definitions loaded before all tests.
					DefaultUserConnectionManager cm = new DefaultUserConnectionManager(new File(home.toFile(), "_connections"),
							ConnectionDefinitionManager.getInstance().getConnectionFactory());
					cm.init();
					userManager = cm;
				}
				return userManager;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public ConnectionManager getConnectionManager(ConnectionOwnerType t, User u) {
			// Only SYSTEM goes to the system manager; any other owner type, null included, goes to
			// the user store.
			return t == ConnectionOwnerType.SYSTEM ? getSystemConnectionManager() : getUserConnectionManager(u);
		}
	}

	@BeforeAll
	static void definitionsAndDatabase() throws Exception {
		// Both managers are initialised before any service or connection factory is used.
		FlowBuilderConfigManager.getInstance().init();
		ConnectionDefinitionManager.getInstance().init();
		// Seeding is repeatable for the same reason as in the HTTP test: IF NOT EXISTS plus a
		// MERGE on the primary key.
		try (var con = DriverManager.getConnection(URL, "sa", "")) {
			con.createStatement().execute("CREATE TABLE IF NOT EXISTS ITEMS(ID INT PRIMARY KEY, NAME VARCHAR(20));"
					+ "MERGE INTO ITEMS VALUES (1,'a'),(2,'b'),(3,'c')");
		}
	}

	@BeforeEach
	void store() {
		user = new User("tester", home.toString(), Set.of(), Map.of());
		provider = new Provider();
	}

	/**
	 * Each call builds a new service over whatever provider the field holds at that moment, so
	 * assigning a new provider takes effect on the next call.
	 */
	private ConnectionService connections() throws Exception {
		return new ConnectionService(new Logger("test"), provider, ConnectionDefinitionManager.getInstance());
	}

	private void create(String name) throws Exception {
		DataMap body = new JsonParser().parse("{\"RDBConnection\":{\"name\":\"" + name + "\",\"databasetype\":\"H2\","
				+ "\"driver\":\"org.h2.Driver\",\"url\":\"" + URL + "\",\"username\":\"sa\",\"password\":\"\"}}");
		connections().create(body, "user", user);
	}

	/**
	 * Returns an empty list when the listing has no user map. Otherwise entries sit under the user
	 * name with a leading slash.
	 */
	private List<String> names() throws Exception {
		DataMap users = connections().list(user, "RDBConnection").getDataMap("user");
		if (users == null) return List.of();
		return users.getDataMap("/tester").getDataMapArray("RDBConnection").getList().stream()
				.map(m -> (String) m.get("name")).toList();
	}

	@Test
	void entriesSurviveARestartAndNamesAreChecked() throws Exception {
		create("db1");
		// A second entry with the same name gives 2902.
		assertEquals(2902, assertThrows(RestException.class, () -> create("db1")).getCode());
		// A name containing '/' gives 2903.
		assertEquals(2903, assertThrows(RestException.class, () -> create("a/b")).getCode());
		connections().copy(new ConnectionCopyRequest("RDBConnection", "db1", "db2", "user"), user);

		// The new Provider reloads the store from the folder, so both names must come from disk,
		// listed as db1 then db2.
		provider = new Provider();
		assertEquals(List.of("db1", "db2"), names());
		assertEquals("H2", connections().test(user, new ConnectionTestRequest("RDBConnection", "db2", null)).get("product"));

		// The deletion is checked after another reload, so it must also have reached the folder.
		connections().delete(new ConnectionDeleteRequest("RDBConnection", "db1"), "user", user);
		provider = new Provider();
		assertEquals(List.of("db2"), names());
	}

	@Test
	void tablesColumnsAndAParameterisedSelect() throws Exception {
		create("h2");
		RdbService rdb = new RdbService(new Logger("test"), provider, ConnectionDefinitionManager.getInstance());
		// Tables are grouped by schema, and ITEMS sits under PUBLIC. The owner type here is null,
		// which the provider routes to the user store.
		assertTrue(rdb.tables(new TablesRequest("h2", null), user).schemas().stream()
				.anyMatch(g -> g.schema().equals("PUBLIC") && g.tables().contains("ITEMS")));
		// Columns come in table order: ID first, marked as primary key and typed INTEGER, then
		// NAME without the key flag.
		List<ColumnDetail> cols = rdb.columns(new ColumnsRequest("h2", "user", "ITEMS"), user).columns();
		assertEquals("ID", cols.get(0).name());
		assertTrue(cols.get(0).primaryKey());
		assertFalse(cols.get(1).primaryKey());
		assertEquals("INTEGER", cols.get(0).sqlTypeString());

		// A leading space and lower-case keywords are still accepted. ID > 1 leaves b and c under
		// the header NAME.
		QueryResponse r = rdb.executeQuery(query("h2", " select NAME from ITEMS where ID > ? order by ID", "1", 10), user);
		assertEquals(List.of("NAME"), r.header());
		assertEquals(List.of("b", "c"), r.rows().stream().map(row -> row[0]).toList());
		// A max of 1 caps the rows: two rows match, but only one is returned.
		assertEquals(1, rdb.executeQuery(query("h2", "SELECT NAME FROM ITEMS WHERE ID > ?", "1", 1), user).rows().size());
	}

	@Test
	void rdbErrorPaths() throws Exception {
		create("h2");
		RdbService rdb = new RdbService(new Logger("test"), provider, ConnectionDefinitionManager.getInstance());
		// A statement other than SELECT is refused with 2001.
		assertEquals(2001, assertThrows(RestException.class, () -> rdb.executeQuery(query("h2", "DELETE FROM ITEMS", null, 10), user)).getCode());
		// An unknown column fails in the database, giving 5000 with the SQLException kept as the
		// cause.
		RestException bad = assertThrows(RestException.class, () -> rdb.executeQuery(query("h2", "SELECT NOPE FROM ITEMS", null, 10), user));
		assertEquals(5000, bad.getCode());
		assertTrue(bad.getCause() instanceof java.sql.SQLException);
		// A parameter value that cannot be read as an integer also gives 5000.
		assertEquals(5000, assertThrows(RestException.class, () -> rdb.executeQuery(query("h2", "SELECT NAME FROM ITEMS WHERE ID > ?", "x", 10), user)).getCode());
		// An unknown connection gives 4004, and the lookup leaves no entry named none behind.
		assertEquals(4004, assertThrows(RestException.class, () -> rdb.tables(new TablesRequest("none", "user"), user)).getCode());
		assertNull(provider.getUserConnectionManager(user).getEntry("RDBConnection", "none"));
	}

	private static QueryRequest query(String name, String sql, String param, int max) {
		// A null param sends no bound parameters; otherwise one integer parameter named id is
		// sent.
		List<ValueDetail> params = param == null ? null : List.of(new ValueDetail("id", "integer", param));
		return new QueryRequest(name, "user", new QueryRequestBody(sql, params, null), max, true);
	}
}
