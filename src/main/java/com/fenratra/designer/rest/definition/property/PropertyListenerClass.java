/*
 * Maps property listener class names to enum constants the same way: a lookup built at enum
 * initialization from each constant with a non-null name, and fromString falling back to UNKNOWN
 * for null or unmatched input.
 */
package com.fenratra.designer.rest.definition.property;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum PropertyListenerClass {

    SIMPLE_PROPERTY_CONTROLLER("com.infoteria.fenratra.flowbuilder2.plugin.SimplePropertyController"),
    DESCRIPTION_SYNCHRONIZER("com.infoteria.fenratra.flowbuilder2.plugin.DescriptionSynchronizer"),
    CONNECTOR_CONTROLLER("com.infoteria.fenratra.flowbuilder2.plugin.ConnectorController"),
    FUNCTION_OUTPUT_PROPERTY_LISTENER("com.infoteria.fenratra.flowbuilder2.plugin.FunctionOutputPropertyListener"),
    TABLE_VALUE_COLUMN_LISTENER("com.infoteria.fenratra.flowlibrary2.mapper.table.TableValueColumnListener"),

    TABLE_DB_SQL_LISTENER("com.infoteria.fenratra.flowlibrary2.mapper.table.TableDBSQLListener"),

    /**
     * The null name keeps UNKNOWN out of the lookup, so it is reached only as the fallback.
     */
    UNKNOWN(null);

    /**
     * Duplicate class names would make toMap throw during enum initialization.
     */
    private static final Map<String, PropertyListenerClass> classNameLookup = Stream.of(values())
            .filter(e -> e.className != null)
            .collect(Collectors.toMap(e -> e.className, Function.identity()));

    private final String className;

    PropertyListenerClass(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Exact, case-sensitive match; returns UNKNOWN rather than null.
     */
    public static PropertyListenerClass fromString(String className) {
        if (className == null) {
            return UNKNOWN;
        }
        return classNameLookup.getOrDefault(className, UNKNOWN);
    }
}
