// Stand-in for the host's stream type codes: one bit per format, 1023 = any format.
package com.infoteria.fenratra.flowlibrary2.stream;

public final class StreamType {
    public static final int NONE = 0;
    public static final int BINARY = 1;
    public static final int TEXT = 2;
    public static final int HTML = 4;
    public static final int PARAMETER_LIST = 8;
    public static final int RECORD = 16;
    public static final int CSV = 32;
    public static final int FIXED_LENGTH = 64;
    public static final int MIME = 128;
    public static final int XML = 256;
    public static final int JSON = 512;
    public static final int ALL = 1023;

    private static final String[] NAMES =
        {"BINARY", "TEXT", "HTML", "ParameterList", "Record", "CSV", "FixedLength", "MIME", "XML", "JSON"};

    private StreamType() {
    }

    public static String toString(int type) {
        if (type == ALL) {
            return "ALL";
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (type == 1 << i) {
                return NAMES[i];
            }
        }
        return "NONE";
    }

    /** Inverse of toString, ignoring case; unknown names give 0. */
    public static int strToType(String name) {
        if (name == null) {
            return NONE;
        }
        if (name.trim().equalsIgnoreCase("ALL")) {
            return ALL;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name.trim())) {
                return 1 << i;
            }
        }
        return NONE;
    }
}
