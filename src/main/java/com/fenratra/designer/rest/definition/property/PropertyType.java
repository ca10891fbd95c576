/*
 * Translates property type names, as written in definitions, into enum constants and back through
 * getTypeName. Matching is exact and case-sensitive: "editableChoice" gives EDITABLE_CHOICE, while
 * "EditableChoice" or "editablechoice" gives UNKNOWN.
 */
package com.fenratra.designer.rest.definition.property;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Data Outline Property들의 타입 명칭.
 */
public enum PropertyType {

    STRING("string"),
    INT("int"),
    DOUBLE("double"),
    DECIMAL("decimal"),
    BOOLEAN("boolean"),
    CHOICE("choice"),
    EDITABLE_CHOICE("editableChoice"),
    DATETIME("datetime"),
    DATE("date"),
    TIME("time"),
    COLOR("color"),
    REMOTE_FILE("remoteFile"),
    PATH_RESOLVER("pathResolver"),
    GROUP("group"),
    SUBFLOW("subflow"),
    EXCEPTION("exception"),
    CONNECTION("connection"),
    HOLIDAY("holiday"),
    PASSWORD("password"),
    LOOP_PROCESS("loopProcess"),
    STREAM_PASS_THROUGH("streamPassThrough"),
    XML("xml"),
    XPATH("xpath"),
    PLUGIN_CALL("pluginCall"),
    VARIANT("variant"),
    COMPONENT_NAME("componentName"),
    PROPERTY_NAME("propertyName"),
    INPUT_FIELD("inputField"),
    /**
     * UNKNOWN carries no name, so it is left out of the lookup and its getTypeName returns null.
     */
    UNKNOWN(null);

    /**
     * Built once at enum initialization; toMap throws on a repeated name, so each type name must
     * be unique across constants.
     */
    private static final Map<String, PropertyType> typeNameLookup = Stream.of(values())
            .filter(e -> e.typeName != null)
            .collect(Collectors.toMap(e -> e.typeName, Function.identity()));

    private final String typeName;

    PropertyType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * typeName 문자열을 가져온다.
     *
     * @return typeName 문자열
     */
    public String getTypeName() {
        // Returns null for UNKNOWN, so code writing a type name back out must handle that case.
        return typeName;
    }

    /**
     * typeName 문자열과 일치하는 {@link PropertyType}값을 가져온다.
     *
     * @param typeName the type name
     * @return typeName 문자열과 일치하는 {@link PropertyType}값
     */
    public static PropertyType fromString(String typeName) {
        // Null is mapped to UNKNOWN without a lookup.
        if (typeName == null) {
            return UNKNOWN;
        }
        return typeNameLookup.getOrDefault(typeName, UNKNOWN);
    }
}
