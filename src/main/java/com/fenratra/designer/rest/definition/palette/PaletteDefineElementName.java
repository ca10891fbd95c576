package com.fenratra.designer.rest.definition.palette;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * PaletteDefine.xconf 파일 프로세싱을 위한 XML element name.
 * <p>
 * 각 enum 값은 XML tag name과 1:1로 매핑되며, 매핑되지 않는 tag name은 {@link #UNKNOWN}으로 취급한다.
 * </p>
 */
public enum PaletteDefineElementName {

    PALETTE_DEFINE("PaletteDefine"),     // PaletteDefine
    PALETTE("Palette"),                  // Palette
    PARTS_TAB("PartsTab"),               // PartsTab
    PARTS("Parts"),                      // Parts
    UNKNOWN(null);                       // Unknown element

    /**
     * UNKNOWN is left out so that no tag name maps to it. Two constants with the same tag name
     * would make toMap throw IllegalStateException while the enum initializes.
     */
    private static final Map<String, PaletteDefineElementName> lookup = Stream.of(values())
            .filter(e -> e.tagName != null)
            .collect(Collectors.toMap(e -> e.tagName, Function.identity()));

    private final String tagName;

    /**
     * {@link PaletteDefineElementName} constructor.
     *
     * @param tagName XML element name
     */
    PaletteDefineElementName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * XML tag name을 가져온다.
     *
     * @return XML tag name
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * XML tag name과 1:1매핑된 {@link PaletteDefineElementName}을 가져온다.
     *
     * @param tagName XML tag name
     * @return XML tag name과 1:1매핑된 {@link PaletteDefineElementName}
     */
    public static PaletteDefineElementName fromString(String tagName) {
        // Matching is exact and case-sensitive. A null or unlisted tag name returns UNKNOWN, never
        // null.
        return lookup.getOrDefault(tagName, UNKNOWN);
    }
}
