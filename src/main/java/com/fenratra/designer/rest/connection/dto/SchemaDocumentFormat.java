package com.fenratra.designer.rest.connection.dto;

/**
 * Schema document file format: {@code xlsx} (Excel) or {@code xml}
 */
public enum SchemaDocumentFormat {
    XLSX("xlsx", false, "xlsx"),
    XML("xml", true, "xml");

    private final String value;
    private final boolean xml;
    private final String extension;

    SchemaDocumentFormat(String value, boolean xml, String extension) {
        this.value = value;
        this.xml = xml;
        this.extension = extension;
    }

    public String getValue() {
        return value;
    }

    public boolean isXml() {
        return xml;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Parses a format value case-insensitively; {@code null} or an unknown value defaults to {@link #XLSX}.
     *
     * @param v Raw value
     * @return Parsed format
     */
    public static SchemaDocumentFormat fromValue(String v) {
        if (v != null) {
            for (SchemaDocumentFormat f : values()) {
                // The match ignores case, so "XML", "Xml" and "xml" all select XML.
                if (f.value.equalsIgnoreCase(v)) {
                    return f;
                }
            }
        }
        // Both null and unknown values fall back to XLSX. A misspelled format therefore produces
        // an xlsx file rather than an error.
        return XLSX;
    }
}
