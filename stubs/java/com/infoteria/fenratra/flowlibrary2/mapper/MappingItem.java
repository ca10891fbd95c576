// Stand-in for the host's mapping item kinds.
package com.infoteria.fenratra.flowlibrary2.mapper;

public final class MappingItem {
    private static final String[] NAMES = {"Input", "Function", "Output", "Variable"};

    private MappingItem() {
    }

    public static String typeToString(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : "Unknown";
    }
}
