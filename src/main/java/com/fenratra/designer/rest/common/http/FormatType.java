package com.fenratra.designer.rest.common.http;

/**
 * Enum class that defines the return format type of HTTP requests.
 */
public enum FormatType {

    /** MULTI_FORMAT. */
    MULTI_FORMAT(0, "multi"), 

    /** XML. */
    XML(1, "xml"), 

    /** JSON. */
    JSON(2, "json"), 

    /** HTML. */
    HTML(4, "html"), 

    /** TEXT. */
    TEXT(8, "text");

    /** The value. */
    private final int value;

    /** The label. */
    private final String label;

    /**
     * Instantiates a new format type.
     *
     * @param value the value
     * @param label the label
     */
    private FormatType(int value, String label) {
        // Values are 0 and distinct powers of two; fromValue matches them one at a time, so a
        // combined value such as 3 is rejected.
        this.value = value;
        this.label = label;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the FormatType from the given value.
     *
     * @param value the value
     * @return the FormatType
     */
    public static FormatType fromValue(int value) {
        for (FormatType type : FormatType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unknown value is an error, never a fallback to MULTI_FORMAT.
        throw new IllegalArgumentException("Unknown format type value: " + value);
    }

    /**
     * Gets the FormatType from the given label.
     *
     * @param label the label
     * @return the FormatType
     */
    public static FormatType fromLabel(String label) {
        for (FormatType type : FormatType.values()) {
            // Labels match ignoring case, so "JSON" gives JSON; a null label matches nothing and
            // ends in IllegalArgumentException.
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown format type label: " + label);
    }
}
