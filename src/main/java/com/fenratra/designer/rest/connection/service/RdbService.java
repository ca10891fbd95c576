package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.dto.ValueDetail;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.connection.dto.ColumnDetail;
import com.fenratra.designer.rest.connection.dto.ColumnsRequest;
import com.fenratra.designer.rest.connection.dto.ColumnsResponse;
import com.fenratra.designer.rest.connection.dto.MetadataRequest;
import com.fenratra.designer.rest.connection.dto.MetadataResponse;
import com.fenratra.designer.rest.connection.dto.QueryRequest;
import com.fenratra.designer.rest.connection.dto.QueryRequestBody;
import com.fenratra.designer.rest.connection.dto.QueryResponse;
import com.fenratra.designer.rest.connection.dto.SchemaDocumentFormat;
import com.fenratra.designer.rest.connection.dto.SchemaDocumentRequest;
import com.fenratra.designer.rest.connection.dto.SupportsSchemasInfo;
import com.fenratra.designer.rest.connection.dto.TablesRequest;
import com.fenratra.designer.rest.connection.dto.TablesResponse;
import com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.ConnectionException;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.connection.RDBConnection;
import com.infoteria.fenratra.connection.RDBConnectionEntry;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.util.rdb.ColumnInfo;
import com.infoteria.fenratra.util.rdb.MetaData;
import com.infoteria.fenratra.util.rdb.RDBUtil;
import com.infoteria.fenratra.util.rdb.SchemasInfo;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;
import com.infoteria.tool.report.DBReport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

/**
 * 定義済みの RDB コネクションに対してデータを参照する。
 */
public class RdbService extends AbstractConnectionService {

	public RdbService(Logger logger, ConnectionManagerProvider mgrProvider,
			ConnectionDefinitionManager defMgr) {
		super(logger, mgrProvider, defMgr);
	}
	
	public MetadataResponse metadata(MetadataRequest request,
			User user) throws RestException {
		// Only the schema-support flags are read from the connection.
		SchemasInfo schemasInfo = executeWithConnection(request.connectionName(), request.ownerType(), user, (meta, entry, con)-> {
			return meta.supportsSchemasInformation();
        });
		return new MetadataResponse(new SupportsSchemasInfo(schemasInfo.supportsInManipulation(), 
				 schemasInfo.supportsInIndexDefinitions(), schemasInfo.supportsInPrivilegeDefinitions(), schemasInfo.supportsInProcedureCalls(),
				 schemasInfo.supportsInTableDefinitions()));
	}
	
	
	/**
	 * RDBコネクションのテーブル一覧を取得する。
	 * 
	 * 複数のスキーマを扱うため、SchemaGroup のリストとして返す。
	 * 
	 * @param request {@link TablesRequest}
	 * @param user {@link User}
	 * @return {@link TablesResponse}
	 * @throws RestException 
	 */
	public TablesResponse tables(TablesRequest request, User user) throws RestException {
		List<TablesResponse.SchemaGroup> schemaGroups = executeWithConnection(request.connectionName(), request.ownerType(), user, (meta, entry, con)-> {
			String username = entry.getUserName();
            // An empty user name is treated like no user name when listing tables.
            if (username != null && username.length() == 0) {
                username = null;
            }
            String schemata = entry.getUseSchemata();
            List<String> names = new ArrayList<>();            
                        
        	if (meta.useUserNameAsDefaultSchema()) {
        		names.addAll(Arrays.asList(meta.getTables(username)));
        	} else if (StringUtil.isEmpty(schemata)) {
        		names.addAll(Arrays.asList(meta.getTables()));
        	}
        	if (schemata != null && schemata.length() > 0 && meta.isSchemaSupported()) {
            	// Both "," and ";" separate schemas, and empty tokens are skipped. For example,
            	// "HR, SALES;X" gives HR, SALES and X.
            	StringTokenizer st = new StringTokenizer(schemata, ",;");
                while (st.hasMoreTokens()) {
                    String schema = st.nextToken().trim();
                    // The user's own schema is skipped, ignoring case, only when it was already
                    // listed above through the user name.
                    if (meta.useUserNameAsDefaultSchema()
                            && schema.equalsIgnoreCase(username)) {
                    	// ユーザー名と同じスキーマは取得済みのためスキップする。
                        continue;
                    }
                    names.addAll(Arrays.asList(meta.getTables(schema)));
                }
            }
        	
        	
        	String driver = entry.getDriver();
        	// The database kind is taken from the driver class name prefix. A null driver matches
        	// neither kind.
        	boolean isOracle = driver != null && driver.startsWith("oracle");
            boolean isHsqldb = driver != null && driver.startsWith("org.hsqldb");

            List<String> normalized = new ArrayList<>();
            for (String s: names) {
            	if (isOracle) {
	            	// skip recycle bin tables (BIN$)
	                if (s.indexOf(".BIN$") != -1) {
	                    continue;
	                }
                	normalized.add(s);
            	} else if (isHsqldb && s.startsWith("PUBLIC.")) {
	                // hsqldb ではテーブル名の前に PUBLIC. が付くので取り除く。
                	normalized.add(s.substring("PUBLIC.".length()));
                } else {
                	normalized.add(s);
                }
            }

            // The name is split at the first dot. "HR.EMP" goes to schema "HR" as table "EMP", and
            // a dotless name, including an hsqldb name with "PUBLIC." stripped, goes under the
            // schema "".
            Map<String, List<String>> grouped = new LinkedHashMap<>();
            for (String fullName: normalized) {
                int idx = fullName.indexOf('.');
                String schema = (idx == -1) ? "" : fullName.substring(0, idx);
                String table = (idx == -1) ? fullName : fullName.substring(idx + 1);
                // Duplicate names are not removed. A table listed twice appears twice in its
                // group.
                grouped.computeIfAbsent(schema, k -> new ArrayList<>()).add(table);
            }

            List<TablesResponse.SchemaGroup> result = new ArrayList<>();
            List<String> schemaKeys = new ArrayList<>(grouped.keySet());
            // Natural order is case-sensitive, so "" comes first and "HR" sorts before "hr".
            schemaKeys.sort(Comparator.naturalOrder());
            for (String schema: schemaKeys) {
                List<String> tables = grouped.get(schema);
                tables.sort(Comparator.naturalOrder());
                result.add(new TablesResponse.SchemaGroup(schema, tables));
            }
            return result;
        });
		
		return new TablesResponse(schemaGroups);
	}
	  
	/**
	 * 指定されたテーブルのカラム一覧を取得する
	 * 
	 * @param request {@link ColumnsRequest}
	 * @param user {@link User}
	 * @return {@link ColumnsResponse}
	 * @throws RestException 
	 */
	public ColumnsResponse columns(ColumnsRequest request, User user) throws RestException {

		List<ColumnDetail> columnDetails = executeWithConnection(request.connectionName(), request.ownerType(), user, (meta, entry, con)->{
			return Arrays.stream(meta.getFields(request.tableName(), true))
						 .map(col -> {
							// A SQL type with no value-type mapping is reported as "Unknown".
							Value.Type warp = ColumnInfo.sqlTypeToValueType(col.getType());
	                        return new ColumnDetail(
	                            col.getName(),
	                            col.getType(),
	                            ColumnInfo.sqlTypeToString(col.getType()),
	                            warp!=null ? warp.toString() : "Unknown",
	                            col.isPrimaryKey(),
	                            col.getTypeName()
	                        );
						})
	                	.collect(Collectors.toList());
		});
        return new ColumnsResponse(columnDetails);
	}

	
	/**
     * Executes a SELECT statement and returns its rows.
     *
     * @param request {@link QueryRequest}
     * @param user {@link User}
     * @return {@link QueryResponse}
     * @throws RestException
     */
	public QueryResponse executeQuery(QueryRequest request, User user) throws RestException {
		request.validate();
		// Validation runs first, then the leading keyword is matched after trimming and
		// upper-casing, so " select ..." passes. Any other statement is logged and rejected with
		// 2001 before a connection is taken.
		if (!request.requestBody().sql().trim().toUpperCase().startsWith("SELECT")) {
	        logger.error("Only SELECT statements are allowed. SQL : " + request.requestBody().sql());
	        throw new RestException(2001,
	                                RequestParams.SQL.getKey());
		}
		
		return executeWithConnection(request.connectionName(), request.ownerType(), user, (meta, entry, con)-> {
			QueryRequestBody requestBody = request.requestBody();
			String sql = requestBody.sql();
			
			// The ResultSet is closed before the Statement. Both are closed even when reading a
			// column fails.
			try (Statement stmt = createStatement(con, sql, requestBody.params(), requestBody.sqlTypeMap());
		             ResultSet rs = executeStatement(stmt, sql, requestBody.params())) {

		            int columnCount = rs.getMetaData().getColumnCount();

		            List<String> header = new ArrayList<>();
		            // Column labels are collected only when a header is requested. Otherwise the
		            // response carries an empty header list.
		            if (request.bHeader()) {
		                for (int i = 1; i <= columnCount; i++) {
		                    header.add(rs.getMetaData().getColumnLabel(i));
		                }
		            }

		            List<String[]> rows = new ArrayList<>();
		            int rowCount = 0;
		            // No more than max rows are kept. A max of zero or less yields an empty row
		            // list, though the header is still filled when requested.
		            while (rs.next() && rowCount < request.max()) {
		                String[] fields = new String[columnCount];
		                for (int i = 0; i < columnCount; i++) {
		                    try {
		                        fields[i] = rs.getString(i + 1);
		                    } catch (Exception ex) {
		                        // For BLOB columns where getString fails, return an empty string
		                        if (rs.getMetaData().getColumnType(i + 1) == java.sql.Types.BLOB) {
		                            fields[i] = "";
		                        } else {
		                            throw ex;
		                        }
		                    }
		                }
		                rows.add(fields);
		                rowCount++;
		            }
		            return new QueryResponse(header, rows);
		        }catch (ValueConvertException e) {
					throw new SQLException("Failed to convert parameter value.", e);
				}
		});
	}

    /**
     * Acquires an RDB connection, executes a DB operation,
     * commits on success, and releases the connection in all cases.
     */
    private <R> R executeWithConnection(String connectionName,
                                         String ownerType,
                                         User user,
                                         DbOperation<R> dbOperation) throws RestException {
        ResolvedConnection resolved = resolveReadConnection("RDBConnection",
                                              connectionName, ownerType, user);
        // ensure there is a valid connection
        if (resolved.entry == null) {
            throw new RestException(4004, connectionName);
        }
        verifyDesignTimeConnectionVisible(resolved.entry);
        ConnectionManager cm = resolved.manager;
        RDBConnection con = null;
        try {
        	con =  (RDBConnection) cm.getConnection("RDBConnection",
					                                  connectionName);
	        RDBConnectionEntry entry = (RDBConnectionEntry) con.getEntry();
	        // Permission is checked on the entry of the live connection, after it has been
	        // obtained. The finally block still releases it when the check fails.
	        if (!entry.canUse(user)) {
	            throw new RestException(4004, 
	            		                new ConnectionException(2006, user.getCanonicalName(), entry.getName()));
	        }
        	MetaData meta = MetaData.getInstance(con.getConnection());
        	R result = dbOperation.apply(meta, entry, con);
        	// The commit runs even though the operations only read. A failing commit goes through
        	// the SQLException path, so no result is returned.
        	con.getConnection().commit();
        	return result;
		} catch (ConnectionException e ) {
            throw new RestException(4004, e);
		} catch (SQLException e) {
			// After any SQLException the manager's pool is cleared before reporting 5000.
			cm.clearPool();
			throw new RestException(5000, e);
		}finally {
			// con stays null when getConnection throws, so release is only attempted on a
			// connection that was actually obtained.
			if (con != null) {
				con.release();
			}
		}
    }

    /**
     * Creates a PreparedStatement when parameters are given, otherwise a plain Statement.
     */
    private Statement createStatement(RDBConnection con, 
    		                                String sql, 
    		                                List<ValueDetail> params, 
    		                                Map<String, Integer> sqlTypeMap)
            throws SQLException, ValueConvertException {

        if (params != null && !params.isEmpty()) {
        	PreparedStatement pstmt = con.getConnection().prepareStatement(sql);
            try {
                for (int i = 0; i < params.size(); i++) {
                	// JDBC parameter indexes start at 1, so the first ValueDetail binds to
                	// placeholder 1.
                	int idx = i + 1;
                	ValueDetail param = params.get(i);
                	Value v = new Value(Value.strToType(param.type()), param.value());
                	// Without a type map, the SQL type is taken from the Value's own type.
                	if(sqlTypeMap == null) {
                		RDBUtil.setValueTypeParameter(pstmt, idx, v);
                	}else {
                		// A parameter whose name is missing from the map is bound as VARCHAR.
                		int sqlType = sqlTypeMap.getOrDefault(param.name(), java.sql.Types.VARCHAR);
                		RDBUtil.setSQLTypeParameter(pstmt, idx, sqlType, v, con.supportNvarchar());
                	}
                }
                return pstmt;
            } catch (Exception e) {
                // The statement has not reached the caller's try-with-resources yet, so it is
                // closed here before rethrowing.
                pstmt.close();
                throw e;
            }
        }

        return con.getConnection().createStatement();
    }

    /**
     * Executes a Statement or PreparedStatement and returns the ResultSet.
     */
    private ResultSet executeStatement(Statement stmt, String sql, List<ValueDetail> params)
            throws SQLException {

        if (params != null && !params.isEmpty()) {
            // This cast holds because createStatement applies the same params test and returns a
            // PreparedStatement exactly in this case.
            return ((PreparedStatement) stmt).executeQuery();
        }

        return stmt.executeQuery(sql);
    }
    
    // ─── Schema document generation ─────────────────────────────────────────

    /**
     * Validates a {@link SchemaDocumentRequest} body without generating any file.
     * Resolves {@code path} as a file path relative to the user's home directory.
     *
     * @param connectionName RDB connection name
     * @param ownerType      optional connection owner type
     * @param req            the parsed request body
     * @param user           the authenticated requester
     * @throws RestException if the RDB connection is not found / not accessible,
     *                       or if the path resolves outside the user's home directory
     */
    public void validateSchemaDocumentRequest(String connectionName, String ownerType,
                                              SchemaDocumentRequest req, User user)
            throws RestException {
        // Only the connection and the target path are checked. No document is generated and
        // nothing is written.
        requireUsableRdbEntry(connectionName, ownerType, user);
        SchemaDocumentPathResolver.resolveTarget(req.path(), connectionName,
                SchemaDocumentFormat
                        .fromValue(req.format()).getExtension(), user);
    }

    /**
     * Generates a DB schema document for the given connection, writes it to the
     * file system under the user's home directory, and returns the resolved
     * relative path.
     *
     * <p>Resolves {@link SchemaDocumentRequest#path()} as a file path relative
     * to the user's home directory. When the resolved path points to an existing
     * directory or ends with a path separator, a filename derived from the
     * sanitized connection name is appended.</p>
     *
     * <p>Blocks until generation completes. Callers that must not block should
     * submit this method to {@link SchemaDocumentJobManager} instead.</p>
     *
     * @param connectionName RDB connection name
     * @param ownerType      optional connection owner type
     * @param req            the parsed request body (path, format, design, ...)
     * @param user           the authenticated requester
     * @return the resolved file path of the generated document
     *         (relative to the user's home directory, using "/" separators)
     * @throws RestException if any parameter is invalid, the connection is not
     *                       found / not accessible, or generation fails
     */
    public String generateAndSaveSchemaDocument(String connectionName, String ownerType,
                                                SchemaDocumentRequest req, User user)
            throws RestException {
        SchemaDocumentFormat fmt =
                SchemaDocumentFormat.fromValue(req.format());

        String[] tableList = toTableList(req);
        String design = mapDesign(req.design());
        // A missing or blank date falls back to today's date.
        String date = (req.date() != null && !req.date().isBlank())
                ? req.date() : todayString();

        // The target path is resolved before the connection is checked. A path outside home
        // therefore fails with 2001 even for an unknown connection.
        Path target = SchemaDocumentPathResolver.resolveTarget(req.path(),
                connectionName, fmt.getExtension(), user);

        ConnectionEntry entry = requireUsableRdbEntry(connectionName, ownerType, user);

        try {
            byte[] bytes = new DBReport().createXLSX(
                    (RDBConnectionEntry)entry,
                    tableList,
                    nullToEmpty(req.title()),
                    nullToEmpty(req.author()),
                    date,
                    design,
                    fmt.isXml());
            // A target directly under the filesystem root has no parent, so no directories are
            // created.
            Path parent = target.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // Files.write with default options creates the file or truncates an existing one.
            Files.write(target, bytes);
            return SchemaDocumentPathResolver.relativizeToHome(target, user);
        } catch (RestException re) {
            throw re;
        } catch (Exception e) {
            throw new RestException(5000, e);
        }
    }

    /**
     * Resolves and validates that the given RDB connection is visible and usable
     * by the requester. Returns the matched {@link ConnectionEntry}.
     */
    private ConnectionEntry requireUsableRdbEntry(String connectionName, String ownerType,
                                                  User user) throws RestException {
        ResolvedConnection resolved = resolveReadConnection("RDBConnection",
                                          connectionName, ownerType, user);
        // A missing entry and a permission failure give the same 4004.
        if (resolved.entry == null || !resolved.entry.canUse(user)) {
            throw new RestException(4004, connectionName);
        }
        verifyDesignTimeConnectionVisible(resolved.entry);
        return resolved.entry;
    }

    private static String[] toTableList(SchemaDocumentRequest req) {
        // A blank or null schema leaves the bare table name. Otherwise "HR" and "EMP" become
        // "HR.EMP".
        return req.tables().stream()
                .map(t -> (t.schema() != null && !t.schema().isBlank())
                        ? t.schema() + "." + t.tableName() : t.tableName())
                .toArray(String[]::new);
    }

    private static String mapDesign(String design) {
        if (design != null) {
            // Locale.ROOT keeps the lowercasing independent of the default locale, and matching
            // ignores case.
            switch (design.toLowerCase(Locale.ROOT)) {
                case "blue": return "PATTERN_BLUE";
                case "green": return "PATTERN_GREEN";
                default:
            }
        }
        // Null and unrecognised designs both fall back to gray.
        return "PATTERN_GRAY";
    }

    private static final DateTimeFormatter DOCUMENT_DATE_FORMATTER =
            DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private static String todayString() {
        // Uses the JVM's default time zone and gives a zero-padded year/month/day joined by
        // slashes.
        return LocalDate.now().format(DOCUMENT_DATE_FORMATTER);
    }

    /**
     * Maps null to an empty string for the report title and author.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
