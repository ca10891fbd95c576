/*
 * Attribute of an element that gathers its Option children through acceptChild, while name,
 * display name, type and multi are plain strings set through setters.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * An Attribute of an Object element. Collects its Option children in arrival order; getOptions
 * returns null until the first Option is added.
 */
public class Attribute implements ChildAcceptor {
    private String _name;
    private String _displayName;
    private String _type;
    /**
     * Multi is kept as a string, not a boolean; nothing here parses it.
     */
    private String _multi;
    /**
     * getOptions hands out this very list, so a caller that changes it changes the attribute.
     */
    private List<Option> _options;

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getDisplayName() { return _displayName; }
    public void setDisplayName(String displayName) { _displayName = displayName; }
    public String getType() { return _type; }
    public void setType(String type) { _type = type; }
    public String getMulti() { return _multi; }
    public void setMulti(String multi) { _multi = multi; }
    public List<Option> getOptions() { return _options; }

    @Override
    public void acceptChild(Object child) {
        // Children of any other type are dropped silently, so a caller can pass every child to
        // this acceptor without checking its type first.
        if (child instanceof Option) {
            if (_options == null) {
                _options = new ArrayList<>();
            }
            _options.add((Option) child);
        }
    }
}
