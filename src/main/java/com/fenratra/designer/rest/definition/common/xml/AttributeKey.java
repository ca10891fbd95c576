/*
 * Defines the fixed set of attribute names that the definition XML may carry. Each constant is
 * bound to one name string when the class loads, and getKey() reads it back. Only the
 * constant-to-string direction exists: there is no lookup from a parsed attribute name back to a
 * constant. Code holding a raw name must compare it with getKey() of the wanted constant, or scan
 * values().
 */
package com.fenratra.designer.rest.definition.common.xml;

/**
 * XML属性名を表すEnum
 */
public enum AttributeKey {
	/**
	 * Each constant holds the attribute name exactly as written in the XML. Constant names do not
	 * always follow it, for example USEMACRO is "usemacro" and FENRATRA_LOG_DISPLAY is
	 * "FenratraLogDisplay", so always compare through getKey(), not name().
	 */
	LANG("lang"),
	NAME("name"),
	CATEGORY("category"),
	ICON("icon"),
	DISPLAY_NAME("displayName"),
	TOOL_TIP("toolTip"),
	REQUIRED_LICENSE("requiredLicense"),
	TYPE("type"),
	TARGET("target"),
	PALETTE("palette"),
	SPT_ICON("sptIcon"),
	HAS_WEB_UI("hasWebUI"),
	WEB_UI_REF("webUIRef"),
	KEY("key"),
	VALUE("value"),
	READONLY("readonly"),
	MAPPING("mapping"),
	VISIBLE("visible"),
	STREAM_VARIABLES("streamVariables"),
	CLASS("class"),
	PROPERTY("property"),
	SWITCH("switch"),
	MENU_ITEM("menuItem"),
	FILEPATH_PROP("filepathProp"),
	ENCODING_PROP("encodingProp"),
	CAPTION("caption"),
	CALC_ENABLED("calcEnabled"),
	IGNORE_INVISIBLE("ignoreInvisible"),
	LABEL("label"),
	COMMAND("command"),
	APP_NAME("appName"),
	EXEC_DIR("execDir"),
	FILENAME("filename"),
	MODE("mode"),
	DRAW_NUMBER("drawNumber"),
	LOCATION("location"),
	ACCEPT("accept"),
	DEFAULT("default"),
	COUNT("count"),
	DEFINE_STREAM("defineStream"),
	STATE("state"),
	STREAM_PASS_THROUGH("streamPassThrough"),
	REF("ref"),
	ALLOW_ANY("allowAny"),
	LOOP("loop"),
	TILE_ICON("tileIcon"),
	START_POSITION("startPosition"),
	LENGTH("length"),
	FRACTION_LENGTH("fractionLength"),
	NODE_TYPE("nodeType"),
	REPEAT("repeat"),
	SET("set"),
	SET_NULL("setNull"),
	PREFIX("prefix"),
	URI("uri"),
	LEVEL("level"),
	REQUIRED("required"),
	DESIGNER("designer"),
	SAVE("save"),
	EDITOR("editor"),
	RENDERER("renderer"),
	REPLACE("replace"),
	USEMACRO("usemacro"),
	LOADING_DEFAULT("loadingDefault"),
	DIFF("diff"),
	FALSE("false"),
	TRUE("true"),
	CHOICE_ITEM("choiceItem"),
	SELECTION_MODE("selectionMode"),
	UNFOLD("unfold"),
	INITIAL_STATE("initialState"),
	ALLOW_RECURSIVE("allowRecursive"),
	PARAM("param"),
	STREAM("stream"),
	CONNECTION("connection"),
	ALLOW_NONE("allowNone"),
	KEYWORD("keyword"),
	TARGET_CONNECTOR_STATE("targetConnectorState"),
	TARGET_CONNECTOR_NAME("targetConnectorName"),
	OUTPUT_STATE("outputState"),
	OUTPUT_NAME("outputName"),
	INPUT_NAME("inputName"),
	NORMALIZE_WHITESPACE("normalizeWhitespace"),
	SAMPLE("sample"),
	SOURCE("source"),
	LOCAL_VAR("localVar"),
	ADDITIONAL_VAR("additionalVar"),
	COMPONENT("component"),
	TYPE_PROP("typeProp"),
	TYPE_COL("typeCol"),
	RANGE("range"),
	TARGET_TYPE("targetType"),
	MULTI("multi"),
	DESCRIPTION("description"),
	EXTENSIONS("extensions"),
	TARGET_INDEX("targetIndex"),
	ADD_COMPONENT_NAME("addComponentName"),
	CREATE("create"),
	PATTERN("pattern"),
	SORT_KEY("sortKey"),
	OTHER_USER("otherUser"),
	ACTION("action"),
	TARGET_STATE("targetState"),
	INPUT_COUNT("inputCount"),
	TEST_CLASS("testClass"),
	COMMON("common"),
	NEEDS_CONVERT_TIMEOUT("needsConvertTimeout"),
	TEST("test"),
	IS_DEFAULT("isDefault"),
	FENRATRA_LOG_DISPLAY("FenratraLogDisplay"),
	/**
	 * ENTRY closes the constant list with the semicolon, so new constants go before it, and each
	 * must pass exactly one key string to the constructor.
	 */
	ENTRY("entry");

	/**
	 * Set once in the constructor and never reassigned, so each constant's key stays fixed for the
	 * life of the class. Keys keep their mixed case as written, for example "hasWebUI" and
	 * "webUIRef".
	 */
	private final String _keyName;

	AttributeKey(String keyName) {
		_keyName = keyName;
	}

	/**
	 * String comparison on this value is case-sensitive, so a parsed "HasWebUI" does not equal
	 * HAS_WEB_UI.getKey().
	 */
	public String getKey() {
		return _keyName;
	}

}
