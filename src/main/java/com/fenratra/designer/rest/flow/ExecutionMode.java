package com.fenratra.designer.rest.flow;

public enum ExecutionMode {
    /**
     * Codes are not contiguous because 4 is unused, so fromCode(4) falls back to NORMAL.
     */
    NORMAL("normal", 1), DEBUG("debug", 2), PROFILE("profile", 3), BREAKABLE("breakable", 5), HIGH("high", 6);

    private final String name;
    private final int code;

    ExecutionMode(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    /**
     * 문자열을 기반으로 Mode를 반환한다. 일치 항목 없을시 NORMAL 반환
     *
     * @param name 문자열
     * @return Mode
     */
    public static ExecutionMode fromName(String name) {
        for (ExecutionMode mode : values()) {
            // The match ignores case. A null name matches nothing, since equalsIgnoreCase returns
            // false for null, so it yields NORMAL.
            if (mode.name.equalsIgnoreCase(name)) {
                return mode;
            }
        }
        // Unknown input never throws, so a misspelled mode runs as NORMAL.
        return NORMAL;
    }
    
    /**
     * 코드를 기반으로 Mode를 반환한다. 일치 항목 없을시 NORMAL 반환
     *
     * @param code 코드
     * @return Mode
     */
    public static ExecutionMode fromCode(int code) {
        for (ExecutionMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return NORMAL;
    }
}
