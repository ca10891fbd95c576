/*
 * Groups Field children under a single readonly attribute. acceptChild appends each Field in
 * arrival order, ignores anything else, and creates the list only on the first Field, so getFields
 * returns null for an empty definition.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

public class FieldDef implements ChildAcceptor {
    //attributes
    private String _readonly;

    //children
    private java.util.List<Field> _fields;

    public String getReadonly(){
        return _readonly;
    }

    public void setReadonly(String readonly){
        this._readonly = readonly;
    }

    public java.util.List<Field> getFields() {
        return _fields;
    }

    @Override
    public void acceptChild(Object child) {
        if(child instanceof Field){
            if(_fields == null){
                _fields = new java.util.ArrayList<Field>();
            }
            _fields.add((Field) child);
        }
    }
}
