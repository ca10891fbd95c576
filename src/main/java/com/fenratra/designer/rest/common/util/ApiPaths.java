/*
 * Collects the relative REST paths of the designer API as string constants, grouped by feature:
 * authentication, connections, definitions, flow execution and debugging, logs, triggers,
 * projects, version control, flow templates and a few others. Segments in braces, such as {name}
 * or {requestId}, are URI-template variables; everything else is literal. The class holds no state
 * and cannot be instantiated.
 */
package com.fenratra.designer.rest.common.util;

/**
 * REST APIのパス定数を定義します。
 */
public final class ApiPaths {

	/**
	 * Private and empty so the class serves only as a holder of constants.
	 */
	private ApiPaths() {
	}

	// --- 認証 ---
	public static final String LOGIN = "/login";
	/**
	 * Login and logout are single top-level segments with no variables.
	 */
	public static final String LOGOUT = "/logout";

	// --- プロジェクト非依存の定義 ---
	public static final String CALENDARS = "/calendars";
	/**
	 * Both plugin-call paths share the {name} segment and differ only in the last literal segment,
	 * pluginCall versus pluginCallXML.
	 */
	public static final String PLUGIN_CALL = "/components/{name}/pluginCall";
	public static final String PLUGIN_CALL_XML = "/components/{name}/pluginCallXML";

	// --- コネクション ---
	public static final String CONNECTIONS = "/connections";
	/**
	 * Most connection operations use a trailing verb segment under /connections rather than a
	 * variable, so /connections/get and /connections/create are distinct literal paths.
	 */
	public static final String CONNECTIONS_DETAIL = "/connections/get";
	public static final String CONNECTIONS_CREATE = "/connections/create";
	public static final String CONNECTIONS_UPDATE = "/connections/update";
	public static final String CONNECTIONS_DELETE = "/connections/delete";
	public static final String CONNECTIONS_COPY = "/connections/copy";
	public static final String CONNECTIONS_TYPES = "/connections/types";
	public static final String CONNECTIONS_TEST = "/connections/test";
	public static final String CONNECTIONS_OAUTH_AUTH = "/connections/oauth/auth";
	public static final String CONNECTIONS_OAUTH_CALLBACK = "/connections/oauth/callback";
	/**
	 * The rdb templates have four segments against three for /connections/{name}/tables, so
	 * /connections/rdb/x/tables matches only CONNECTIONS_RDB_TABLES.
	 */
	public static final String CONNECTIONS_RDB_METADATA = "/connections/rdb/{name}/metadata";
	public static final String CONNECTIONS_RDB_TABLES = "/connections/rdb/{name}/tables";
	public static final String CONNECTIONS_RDB_COLUMNS = "/connections/rdb/{name}/columns";
	public static final String CONNECTIONS_RDB_QUERY = "/connections/rdb/{name}/query";
	public static final String CONNECTIONS_TABLES = "/connections/{name}/tables";
	public static final String CONNECTIONS_FIELDS = "/connections/{name}/fields";
	public static final String CONNECTIONS_SCHEMA_DOCUMENT = "/connections/{name}/schema-document";
	/**
	 * Carries two variables, the connection {name} and the {requestId} of a schema-document
	 * request, e.g. /connections/db1/schema-document/42/status.
	 */
	public static final String CONNECTIONS_SCHEMA_DOCUMENT_STATUS = "/connections/{name}/schema-document/{requestId}/status";

	// --- 定義・パレット ---
	public static final String DEFINITIONS_CONNECTIONS = "/definitions/connections";
	/**
	 * Definition lookups share the /definitions prefix, with one literal segment per kind, such as
	 * palette, functions or macros.
	 */
	public static final String DEFINITIONS_PALETTE = "/definitions/palette";
	public static final String DEFINITIONS_COMPONENTS = "/definitions/components";
	public static final String DEFINITIONS_FUNCTIONS = "/definitions/functions";
	public static final String DEFINITIONS_SYSTEM_VARIABLES = "/definitions/systemVariables";
	public static final String DEFINITIONS_MACROS = "/definitions/macros";

	// --- フロー実行 ---
	public static final String FLOWS = "/flows";
	/**
	 * The execute family pairs each path with a WithStream variant; the constants named ASYNC map
	 * to /flows/post and /flows/postWithStream.
	 */
	public static final String FLOWS_EXECUTE = "/flows/execute";
	public static final String FLOWS_EXECUTE_STREAM = "/flows/executeWithStream";
	public static final String FLOWS_EXECUTE_ASYNC = "/flows/post";
	public static final String FLOWS_EXECUTE_ASYNC_STREAM = "/flows/postWithStream";

	// --- AI連携 ---
	public static final String AI_HEARING = "/ai/hearing";
	/**
	 * Each end path is its session path plus a trailing /end segment, for both hearing and qa.
	 */
	public static final String AI_HEARING_END = "/ai/hearing/end";
	public static final String AI_QA = "/ai/qa";
	public static final String AI_QA_END = "/ai/qa/end";

	/**
	 * Debug start paths sit directly under /flows; per-run control adds {requestId}, e.g.
	 * /flows/debug/{requestId}/step-over, and FLOWS_DEBUG_INSTANCE is the start path plus that one
	 * segment.
	 */
	public static final String FLOWS_DEBUG_START = "/flows/debug";
	public static final String FLOWS_DEBUG_START_STREAM = "/flows/debugWithStream";
	public static final String FLOWS_DEBUG_INSTANCE = "/flows/debug/{requestId}";
	public static final String FLOWS_DEBUG_RESUME = "/flows/debug/{requestId}/resume";
	public static final String FLOWS_DEBUG_SUSPEND = "/flows/debug/{requestId}/suspend";
	public static final String FLOWS_DEBUG_STEP = "/flows/debug/{requestId}/step";
	public static final String FLOWS_DEBUG_STEP_OVER = "/flows/debug/{requestId}/step-over";
	public static final String FLOWS_DEBUG_STEP_OUT = "/flows/debug/{requestId}/step-out";
	public static final String FLOWS_DEBUG_BREAKPOINTS = "/flows/debug/{requestId}/breakpoints";

	// --- ログ ---
	public static final String LOGS_SYSTEM = "/logs/system";
	/**
	 * Tree, entries and past-logs are sub-paths of /logs/system, while log settings live at the
	 * separate top-level /log-settings.
	 */
	public static final String LOGS_SYSTEM_TREE = "/logs/system/tree";
	public static final String LOGS_SYSTEM_ENTRIES = "/logs/system/entries";
	public static final String LOGS_SYSTEM_PAST_LOGS = "/logs/system/past-logs";
	public static final String LOG_SETTINGS = "/log-settings";

	// --- トリガー/サーバー ---
	public static final String TRIGGERS = "/triggers";
	/**
	 * Per-trigger paths take both {type} and {name}; enable, disable and execution add one literal
	 * segment after them.
	 */
	public static final String TRIGGERS_DETAIL = "/triggers/{type}/{name}";
	public static final String TRIGGERS_ENABLE = "/triggers/{type}/{name}/enable";
	public static final String TRIGGERS_DISABLE = "/triggers/{type}/{name}/disable";
	public static final String TRIGGERS_EXECUTION = "/triggers/{type}/{name}/execution";
	public static final String TRIGGERS_STATUSES = "/triggers/statuses";
	/**
	 * Capability checks such as ftp-service-available are single literal segments under /triggers,
	 * with no variables.
	 */
	public static final String TRIGGERS_FTP_SERVICE_AVAILABLE = "/triggers/ftp-service-available";
	public static final String TRIGGERS_FTP_LOGIN_PERMITTED = "/triggers/ftp-login-permitted";
	public static final String TRIGGERS_HTTP_CONTEXT_PATH_CONFIGURED = "/triggers/http-context-path-configured";
	public static final String TRIGGERS_HTTP_SUPPORTED = "/triggers/http-supported";
	public static final String TRIGGERS_HTTPS_SUPPORTED = "/triggers/https-supported";
	public static final String TRIGGERS_FLOW_ARGUMENTS = "/triggers/flow-arguments";
	public static final String TRIGGERS_EXPORT = "/triggers/export";
	public static final String TRIGGERS_IMPORT = "/triggers/import";
	public static final String TRIGGERS_EXPORT_OPEN_API = "/triggers/export-open-api";
	public static final String TRIGGERS_EXPORT_OPEN_API_OPTIONS = "/triggers/export-open-api/options";
	public static final String TRIGGERS_FEATURES = "/triggers/features";
	/**
	 * SERVERS_INFO is grouped with triggers but uses its own /server prefix.
	 */
	public static final String SERVERS_INFO = "/server/info";

	// --- プロジェクト/リポジトリ ---
	public static final String USERS_HOME = "/users/home";
	public static final String PROJECTS = "/projects";
	/**
	 * Project operations use literal verb segments under /projects, such as /projects/register and
	 * /projects/compileAll.
	 */
	public static final String PROJECTS_REGISTRATION = "/projects/register";
	public static final String PROJECTS_UNREGISTRATION = "/projects/unregister";
	public static final String PROJECTS_COMPILE = "/projects/compile";
	public static final String PROJECTS_COMPILE_ALL = "/projects/compileAll";
	public static final String PROJECTS_CHANGE_FILENAME = "/projects/changeFileName";

	/**
	 * Version-control paths are flat under /vc, except branch operations, which nest under
	 * /vc/branches.
	 */
	public static final String VC_USER = "/vc/user";
	public static final String VC_INIT = "/vc/init";
	public static final String VC_ADD = "/vc/add";
	public static final String VC_UPDATE = "/vc/update";
	public static final String VC_COMMIT = "/vc/commit";
	public static final String VC_STATUS = "/vc/status";
	public static final String VC_LIST = "/vc/list";
	public static final String VC_LOG = "/vc/log";
	public static final String VC_DIFF = "/vc/diff";
	public static final String VC_DELETE = "/vc/delete";
	public static final String VC_MOVE = "/vc/move";
	public static final String VC_REVERT = "/vc/revert";
	public static final String VC_MKDIR = "/vc/mkdir";
	public static final String VC_CLEANUP = "/vc/cleanup";
	public static final String VC_RESOLVE = "/vc/resolve";
	public static final String VC_REPLACE = "/vc/replace";
	public static final String VC_EXPORT = "/vc/export";
	public static final String VC_LOCK = "/vc/lock";
	public static final String VC_UNLOCK = "/vc/unlock";
	public static final String VC_IGNORE = "/vc/ignore";
	public static final String VC_STASH = "/vc/stash";
	public static final String VC_BRANCHES = "/vc/branches";
	public static final String VC_BRANCHES_DELETE = "/vc/branches/delete";
	public static final String VC_BRANCHES_CHECKOUT = "/vc/branches/checkout";
	public static final String VC_BRANCHES_MERGE = "/vc/branches/merge";
	public static final String VC_DIR_IGNORE_PROPERTY = "/vc/dir-ignore-property";
	public static final String VC_PROPERTIES = "/vc/properties";
	
	// --- フローテンプレート(wizard) ---
	public static final String FLOW_TEMPLATES = "/flow-templates";
	/**
	 * Flow-template operations are literal sub-paths of /flow-templates; the openapi pair nests
	 * one level deeper under /flow-templates/openapi.
	 */
	public static final String FLOW_TEMPLATES_REGISTRATION = "/flow-templates/register";
	public static final String FLOW_TEMPLATES_RENAME = "/flow-templates/rename";
	public static final String FLOW_TEMPLATES_DELETE = "/flow-templates/delete";
	public static final String FLOW_TEMPLATES_ICON = "/flow-templates/icon";
	public static final String FLOW_TEMPLATES_CONTENT = "/flow-templates/content";
	public static final String FLOW_TEMPLATES_INSTANTIATE = "/flow-templates/instantiate";
	public static final String FLOW_TEMPLATES_INSTANTIATE_WITH_RESOURCE = "/flow-templates/instantiate-with-resource";
	public static final String FLOW_TEMPLATES_IMPORT = "/flow-templates/import";
	public static final String FLOW_TEMPLATES_OPENAPI_OPTIONS = "/flow-templates/openapi/options";
	public static final String FLOW_TEMPLATES_OPENAPI_GENERATE = "/flow-templates/openapi/generate";

	
	/**
	 * FEATURES is a top-level path, separate from TRIGGERS_FEATURES at /triggers/features.
	 */
	public static final String FEATURES = "/features";
	
	/**
	 * Geometry sheets nest under /geometry, while the two excel-builder paths share their own
	 * /excel-builder prefix.
	 */
	public static final String GEOMETRY = "/geometry";
	public static final String GEOMETRY_SHEETS = "/geometry/sheets";
	public static final String EXCEL_BUILDER_APPLY = "/excel-builder/apply";
	public static final String EXCEL_BUILDER_READ = "/excel-builder/read";
}
