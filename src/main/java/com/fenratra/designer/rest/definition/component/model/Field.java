/*
 * Holds one field description. Every attribute, including position, length, fraction length and
 * repeat, is kept as the raw string it was given, with no parsing, defaults or validation. A
 * length of "12" stays text, and a missing attribute stays null, so any numeric use must convert
 * and null-check the string itself. FieldDef and Variables collect instances through their
 * acceptChild methods.
 */
package com.fenratra.designer.rest.definition.component.model;

public class Field {
    private String _name;
    private String _type;
    private String _startPosition;
    private String _length;
    private String _fractionLength;
    private String _nodeType;
    private String _repeat;
    private String _label;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public String getStartPosition() {
        return _startPosition;
    }

    public void setStartPosition(String startPosition) {
        this._startPosition = startPosition;
    }

    public String getLength() {
        return _length;
    }

    public void setLength(String length) {
        this._length = length;
    }

    public String getFractionLength() {
        return _fractionLength;
    }

    public void setFractionLength(String fractionLength) {
        this._fractionLength = fractionLength;
    }

    public String getNodeType() {
        return _nodeType;
    }

    public void setNodeType(String nodeType) {
        this._nodeType = nodeType;
    }

    public String getRepeat() {
        return _repeat;
    }

    public void setRepeat(String repeat) {
        this._repeat = repeat;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        this._label = label;
    }
}
