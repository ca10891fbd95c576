/*
 * Gathers Field children in arrival order through acceptChild and ignores other types. The list is
 * created on the first Field, so getFields returns null when no field was accepted.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

import java.util.ArrayList;

public class Variables implements ChildAcceptor {
    private java.util.List<Field> _fields;

    public java.util.List<Field> getFields() {
        return _fields;
    }

    @Override
    public void acceptChild(Object child) {
        if (child instanceof Field) {
            if (_fields == null) {
                _fields = new ArrayList<Field>();
            }
            _fields.add((Field) child);
        }
    }
}
