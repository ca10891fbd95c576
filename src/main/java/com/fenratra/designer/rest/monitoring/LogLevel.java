package com.fenratra.designer.rest.monitoring;

/**
 * Lowest level a system log search shows.
 */
public enum LogLevel {

    FATAL("FATAL"),

    ERROR("ERROR"),

    WARN("WARN"),

    INFO("INFO"),

    DEBUG("DEBUG");

    private final String value;

    private LogLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The level named, in any case; INFO for null or an unknown name.
     */
    public static LogLevel fromString(String value) {
        for (LogLevel level : values()) {
            if (level.value.equalsIgnoreCase(value)) {
                return level;
            }
        }
        return INFO;
    }
}
