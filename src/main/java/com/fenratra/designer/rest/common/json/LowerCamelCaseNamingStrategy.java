package com.fenratra.designer.rest.common.json;

import java.lang.reflect.Field;

import com.google.gson.FieldNamingStrategy;

/**
 * JSON name of a field: the field name without its leading "_", starting in lower case
 * ("_homeDirectory" is "homeDirectory").
 */
public class LowerCamelCaseNamingStrategy implements FieldNamingStrategy {

    @Override
    public String translateName(Field f) {
        String name = f.getName();
        if (name.startsWith("_")) {
            name = name.substring(1);
        }
        if (name.isEmpty()) {
            return f.getName();
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
