/*
 * Maps the element tag names of component definition XML to constants, and fromString turns a
 * parsed tag name back into its constant. The lookup map is built once from the constants whose
 * tag name is not null. UNKNOWN is therefore never a lookup result, only the fallback.
 */
package com.fenratra.designer.rest.definition.component;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * XML要素名を表すEnum
 */
public enum ComponentDefineElementName {
	COMPONENT_DEFINE("ComponentDefine"),
	COMPONENT("Component"),
	ADDITIONAL_PROP("AdditionalProp"),
	ADDITIONAL_TARGET("AdditionalTarget"),
	ALIAS("Alias"),
	ATTRIBUTE("Attribute"),
	CASE("Case"),
	CATEGORY("Category"),
	CHOICE_ITEM("ChoiceItem"),
	CLASS("Class"),
	CONNECTOR("Connector"),
	DEFAULT("Default"),
	DND_HANDLER("DnDHandler"),
	EXCLUDE("Exclude"),
	FIELD("Field"),
	FIELD_DEF("FieldDef"),
	FILE("File"),
	FILTER("Filter"),
	ICON("Icon"),
	INCLUDE("Include"),
	INPUT("Input"),
	LISTENER("Listener"),
	MESSAGE("Message"),
	NAMESPACE("Namespace"),
	OBJECT("Object"),
	OPTION("Option"),
	OUTPUT("Output"),
	PARAM("Param"),
	PROPERTY("Property"),
	PROPERTY_LISTENER("PropertyListener"),
	RESOURCE("Resource"),
	SUB_CONNECTOR("SubConnector"),
	TARGET("Target"),
	VALUE("Value"),
	VARIABLES("Variables"),
	XSC("xsc"),
	/**
	 * With a null tag, UNKNOWN stays out of the lookup map, and getTagName() on it returns null.
	 */
	UNKNOWN(null);

	private final String tagName;

	ComponentDefineElementName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	// lookup map for tag name → enum
	private static final Map<String, ComponentDefineElementName> lookup =
			Stream.of(values())
					.filter(e -> e.tagName != null)
					.collect(Collectors.toMap(e -> e.tagName, Function.identity()));

	// resolves unknown tag names to UNKNOWN
	public static ComponentDefineElementName fromString(String tagName) {
		// Matching is exact and case-sensitive: "component" gives UNKNOWN rather than COMPONENT,
		// while XSC matches only lowercase "xsc".
		return lookup.getOrDefault(tagName, UNKNOWN);
	}
}
