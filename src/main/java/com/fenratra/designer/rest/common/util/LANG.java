package com.fenratra.designer.rest.common.util;

/**
 * Languages of the definitions and messages; the names are the folder names of the definitions.
 */
public enum LANG {

    en, ja, zh_CN;

    /**
     * The language named ("ja", "zh_CN", also "zh-CN" in any case), or en for null or another text.
     */
    public static LANG fromString(String lang) {
        if (lang != null) {
            for (LANG l : values()) {
                if (l.name().equalsIgnoreCase(lang.replace('-', '_'))) return l;
            }
        }
        return en;
    }
}
