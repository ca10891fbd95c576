/*
 * Collects Attribute children in arrival order and ignores other child types. Unlike its siblings,
 * the list is created at construction and never reassigned to null, so getAttributes returns an
 * empty list, not null, when nothing was accepted.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

import java.util.ArrayList;
import java.util.List;

public class ObjectElement implements ChildAcceptor {
    private List<Attribute> _attributes = new ArrayList<Attribute>();

    public java.util.List<Attribute> getAttributes() {
        return _attributes;
    }

    @Override
    public void acceptChild(Object child) {
        if (child instanceof Attribute) {
            if (_attributes == null) {
                _attributes = new ArrayList<Attribute>();
            }
            _attributes.add((Attribute) child);
        }
    }
}
