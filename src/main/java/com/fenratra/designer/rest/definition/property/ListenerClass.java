/*
 * Maps fully qualified listener class names, as read from definitions, to enum constants so
 * callers can switch on them instead of on strings. A lookup map is built once, when the enum is
 * initialized, from every constant that has a non-null class name. fromString consults that map
 * and falls back to UNKNOWN for null or unmatched names, so it never returns null.
 */
package com.fenratra.designer.rest.definition.property;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Property Listener 클래스 이름을 나타내는 Enum 타입.
 */
public enum ListenerClass {

    EDIT_PROPERTY("com.infoteria.fenratra.flowbuilder2.plugin.EditProperty"),
    FILE_EDIT_PROPERTY("com.infoteria.fenratra.flowbuilder2.plugin.FileEditProperty"),
    ICON_REPLACE("com.infoteria.fenratra.flowbuilder2.plugin.IconReplace"),
    SUB_FLOW_CONTROLLER("com.infoteria.fenratra.flowbuilder2.plugin.SubFlowController"),
    SEARCH_CONDITION_SPEC("com.infoteria.fenratra.flowbuilder2.plugin.SearchConditionSpec"),

    SEARCH_EXTERNAL_FILE("com.infoteria.fenratra.flowbuilder2.plugin.SearchExternalFile"),
    REPLACE_COMPONENT("com.infoteria.fenratra.flowbuilder2.plugin.ReplaceComponent"),
    LAUNCH_EXTERNAL_APP("com.infoteria.fenratra.flowbuilder2.plugin.LaunchExternalApp"),
    SELECT_TEMPLATE("com.infoteria.fenratra.flowbuilder2.plugin.SelectTemplate"),
    SWITCH_ADAPTER("com.infoteria.fenratra.flowlibrary2.component.branch.SwitchAdapter"),

    REPLACE_FUNCTION("com.infoteria.fenratra.flowbuilder2.plugin.ReplaceFunction"),
    REPLACE_CALC("com.infoteria.fenratra.flowlibrary2.mapper.math.ReplaceCalc"),
    DATE_TIME_EX_CONTROLLER("com.infoteria.fenratra.flowlibrary2.mapper.date.DateTimeExController"),
    REGEXP_EDITOR("com.infoteria.fenratra.flowbuilder2.plugin.RegexpEditor"),

    TABLE_DB_SQL_PROPERTY_EDITOR("com.infoteria.fenratra.flowlibrary2.mapper.table.TableDBSQLPropertyEditor"),
    FUNCTION_INVOKE_CONTROLLER("com.infoteria.fenratra.flowbuilder2.plugin.FunctionInvokeController"),
    FUNCTION_BUILDER_RUNNER("com.infoteria.fenratra.flowbuilder2.sdk.function.FunctionBuilderRunner"),
    SUB_FUNCTION_CONTROLLER("com.infoteria.fenratra.flowbuilder2.plugin.SubFunctionController"),

    /**
     * UNKNOWN has no class name, so getClassName returns null for it and it is never a key in the
     * lookup.
     */
    UNKNOWN(null);

    /**
     * Collectors.toMap throws IllegalStateException on duplicate keys, so two constants sharing a
     * class name would make the enum fail to initialize; each name must stay unique.
     */
    private static final Map<String, ListenerClass> classNameLookup = Stream.of(values())
            .filter(e -> e.className != null)
            .collect(Collectors.toMap(e -> e.className, Function.identity()));

    private final String className;

    ListenerClass(String className) {
        this.className = className;
    }

    /**
     * className 문자열을 가져온다.
     *
     * @return className 문자열
     */
    public String getClassName() {
        return className;
    }

    /**
     * className 문자열과 일치하는 {@link ListenerClass}값을 가져온다.
     *
     * @param className the class name
     * @return className 문자열과 일치하는 {@link ListenerClass}값
     */
    public static ListenerClass fromString(String className) {
        // Null is answered here without touching the map.
        if (className == null) {
            return UNKNOWN;
        }
        // Matching is exact and case-sensitive: a name that differs only in letter case, or has
        // surrounding spaces, gives UNKNOWN.
        return classNameLookup.getOrDefault(className, UNKNOWN);
    }
}
