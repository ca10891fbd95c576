/*
 * Names the value kinds a DataMap getter can expect, each with the display string used in
 * type-mismatch messages.
 */
package com.fenratra.designer.rest.common.data;

public enum ValueType {
    NUMBER("number"),
    JSON_OBJECT("jsonObject"),
    DATAMAP_ARRAY("array of jsonObject"),
    STRING("string"),
    BOOLEAN("boolean"),
    STRING_ARRAY("array of string"),
    INTEGER_ARRAY("array of number"),
    FILE("file"),
    UNKNOWN(null),
    ;

    private final String value;
    
    ValueType(String value) {
        this.value = value;
    }

    public String getValue() { 
    	return value;
    }
    
    /**
     * Returns null for UNKNOWN, since that constant has no display string.
     */
    @Override
    public String toString() {
    	return getValue();
    }
    
    /**
     * Matches case-insensitively, so "Array Of String" gives STRING_ARRAY. Null or unmatched input
     * gives UNKNOWN, and UNKNOWN itself is skipped because its value is null.
     */
    public static ValueType fromValue(String value) {
    	for (ValueType type : values()) {
    		if (type.value != null && type.value.equalsIgnoreCase(value)) {
    			return type;
    		}
    	}
    	
    	return UNKNOWN;
    }
    
}
