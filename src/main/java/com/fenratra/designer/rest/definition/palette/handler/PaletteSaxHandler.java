package com.fenratra.designer.rest.definition.palette.handler;

import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.common.sax.AbstractCommonSaxHandler;
import com.fenratra.designer.rest.definition.common.xml.AttributeKey;
import com.fenratra.designer.rest.definition.palette.PaletteDefineElementName;
import com.fenratra.designer.rest.definition.palette.model.Palette;
import com.fenratra.designer.rest.definition.palette.model.PaletteDefine;
import com.fenratra.designer.rest.definition.palette.model.Parts;
import com.fenratra.designer.rest.definition.palette.model.PartsTab;
import com.infoteria.fenratra.log.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A SAX2 handler for {@link PaletteDefine} resource file objects.
 */
public class PaletteSaxHandler extends AbstractCommonSaxHandler<PaletteDefine> {

    // Palette Define instance to hold palette define information during parsing
    private final PaletteDefine _paletteDefine = new PaletteDefine();

    // Temporary variables to hold current parsing information
    private Palette _currentPalette;
    /**
     * These hold the most recent open elements and are never reset, so each handler should parse
     * only one document.
     */
    private PartsTab _currentPartsTab;

    /**
     * Defaults to English.
     */
    public PaletteSaxHandler() {
        this(LANG.en);
    }
    /**
     * Instantiates a new palette sax handler.
     *
     * @param lang Language code ({@link LANG})
     */
    public PaletteSaxHandler(LANG lang) {
        this(WebDesignerLoggerFactory.createDefaultLogger(), lang);
    }

    /**
     * Instantiates a new palette sax handler.
     *
     * @param logger A logger for logging this object.
     * @param lang Language code ({@link LANG})
     */
    public PaletteSaxHandler(Logger logger, LANG lang) {
        super(logger, lang);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // localName is empty when the parser is not namespace-aware, so qName is used instead.
        final String name = localName != null && !localName.isEmpty() ? localName : qName;
        PaletteDefineElementName elementName = PaletteDefineElementName.fromString(name);
        switch (elementName) {
            case PALETTE:      // <Palette name="">
                _currentPalette = new Palette();
                // A missing name attribute leaves the name null.
                _currentPalette.setName(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.NAME.getKey(), null));
                break;
            case PARTS_TAB:    // <PartsTab ...>
                _currentPartsTab = new PartsTab();
                _currentPartsTab.setName(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.NAME.getKey(), null));
                // A missing common attribute counts as false.
                _currentPartsTab.setCommon(getBooleanAttributeOrDefault(attributes, AttributeKey.COMMON.getKey(), false));
                break;
            case PARTS:        // <Parts ...>
                Parts parts = new Parts();
                parts.setName(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.NAME.getKey(), null));
                // A Parts element seen before any PartsTab has opened is dropped.
                if (_currentPartsTab != null) {
                    _currentPartsTab.addPart(parts);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        final String name = localName != null && !localName.isEmpty() ? localName : qName;
        PaletteDefineElementName elementName = PaletteDefineElementName.fromString(name);
        switch (elementName) {
            case PALETTE:  // </Palette>: 마지막 palette를 palette definition에 추가
                _paletteDefine.addPalette(_currentPalette);
                break;
            case PARTS_TAB:  // </PartsTab>: 현재 팔레트에 PartsTab 추가
                // A PartsTab outside any Palette is dropped.
                if (_currentPalette != null && _currentPartsTab != null) {
                    _currentPalette.addPartsTab(_currentPartsTab);
                }
                break;
            case PALETTE_DEFINE:   // </PaletteDefine>: 수집된 PaletteDefine 을 Accept
                // The collected definition is handed over only here, so a document without a
                // closing PaletteDefine tag delivers nothing.
                accept(_paletteDefine);
                break;
            default:
                break;
        }
    }
}
