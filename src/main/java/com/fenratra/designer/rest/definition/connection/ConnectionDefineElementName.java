/*
 * Pairs each constant with a mixed-case tag string returned unchanged by getTagName; for example,
 * PROPERTY_LISTENER gives PropertyListener.
 */
package com.fenratra.designer.rest.definition.connection;

public enum ConnectionDefineElementName {
    CHOICE_ITEM("ChoiceItem"),
    PROPERTY("Property"),
    CATEGORY("Category"),
    PROPERTY_LISTENER("PropertyListener"),
    INCLUDE("Include"),
    VALUE("Value");

    private final String _tagName;

    private ConnectionDefineElementName(String tag) {
        _tagName = tag;
    }

    public String getTagName() {
        return _tagName;
    }

}
