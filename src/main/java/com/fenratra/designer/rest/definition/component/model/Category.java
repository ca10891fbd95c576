/*
 * Describes one category: a set of string and Boolean attributes plus an ordered list of
 * PropertyBase children collected through acceptChild. Visibility starts as TRUE and stream
 * variables as FALSE, while readonly has no default and stays null until set. The setters accept
 * null too, so callers testing these wrapper Booleans must allow for null before unboxing.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;

import java.util.ArrayList;

public class Category implements ChildAcceptor {
    private String _name;
    private String _displayName;
    private String _key;
    private String _value;
    private Boolean _readonly;
    private String _mapping;
    private Boolean _visible = Boolean.TRUE;
    private Boolean _streamVariables = Boolean.FALSE;

    /**
     * Stays null until the first PropertyBase child arrives, so a category with no properties
     * reports null rather than an empty list.
     */
    private java.util.List<PropertyBase> _properties;

    public java.lang.String getName() {
        return _name;
    }

    public void setName(java.lang.String name) {
        this._name = name;
    }

    public java.lang.String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(java.lang.String displayName) {
        this._displayName = displayName;
    }

    public java.lang.String getKey() {
        return _key;
    }

    public void setKey(java.lang.String key) {
        this._key = key;
    }

    public java.lang.String getValue() {
        return _value;
    }

    public void setValue(java.lang.String value) {
        this._value = value;
    }

    public Boolean isReadonly() {
        return _readonly;
    }

    public void setReadonly(java.lang.Boolean readonly) {
        this._readonly = readonly;
    }

    public java.lang.String getMapping() {
        return _mapping;
    }

    public void setMapping(java.lang.String mapping) {
        this._mapping = mapping;
    }

    public Boolean isVisible() {
        return _visible;
    }

    public void setVisible(java.lang.Boolean visible) {
        this._visible = visible;
    }

    public Boolean isStreamVariables() {
        return _streamVariables;
    }

    public void setStreamVariables(java.lang.Boolean streamVariables) {
        this._streamVariables = streamVariables;
    }

    /**
     * Returns the internal list itself, so additions made by a caller change this category.
     */
    public java.util.List<PropertyBase> getProperties() {
        return _properties;
    }

    @Override
    public void acceptChild(Object child) {
        // Children of other types are ignored; properties keep the order in which they were
        // accepted.
        if (child instanceof PropertyBase) {
            if (_properties == null) {
                _properties = new ArrayList<PropertyBase>();
            }
            _properties.add((PropertyBase) child);
        }
    }
}
