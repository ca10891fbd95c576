/*
 * Pairs a file pattern with a type, both as unchecked strings that stay null until set; no child
 * handling or matching logic lives here.
 */
package com.fenratra.designer.rest.definition.component.model;

public class FileDef {
    private String _pattern;
    private String _type;

    public java.lang.String getPattern() {
        return _pattern;
    }

    public void setPattern(java.lang.String pattern) {
        this._pattern = pattern;
    }

    public java.lang.String getType() {
        return _type;
    }

    public void setType(java.lang.String type) {
        this._type = type;
    }


}
