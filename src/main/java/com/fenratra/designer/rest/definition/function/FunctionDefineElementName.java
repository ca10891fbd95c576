/*
 * Maps the element tag names of a function definition XML document to enum constants, giving
 * callers a constant to switch on instead of a string. fromString looks a tag up in a map built
 * once from every constant's tag, and falls back to UNKNOWN.
 */
package com.fenratra.designer.rest.definition.function;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum FunctionDefineElementName {

    FUNCTION_DEFINE("FunctionDefine"),
    FUNCTION("Function"),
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
    /**
     * UNKNOWN has no tag, so it is filtered out of the lookup and is only ever returned as the
     * fallback.
     */
    UNKNOWN(null);

    private final String tagName;

    FunctionDefineElementName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Built after all constants exist, since enum constants are initialized first. Matching is
     * exact and case-sensitive. Two constants sharing a tag would make toMap throw during class
     * initialization.
     */
    private static final Map<String, FunctionDefineElementName> lookup =
            Stream.of(values())
                    .filter(e -> e.tagName != null)
                    .collect(Collectors.toMap(e -> e.tagName, Function.identity()));

    public static FunctionDefineElementName fromString(String tagName) {
        // Any tag not listed, such as "function" in lower case, yields UNKNOWN.
        return lookup.getOrDefault(tagName, UNKNOWN);
    }

}
