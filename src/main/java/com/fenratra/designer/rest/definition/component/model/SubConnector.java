/*
 * Describes one sub-connector of an input, with string accept, default and count attributes, an
 * optional defineStream flag and one FieldDef. The FieldDef can come from setFieldDef or from
 * acceptChild; both overwrite the same field, so whichever call happens last wins. Other child
 * types are ignored.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

public class SubConnector implements ChildAcceptor{
    //Attributes
    private String  _accept;
    private String  _default;
    private String  _count;
    /**
     * No default, so isDefineStream returns null until set.
     */
    private Boolean _defineStream;

    //Children
    private FieldDef _fieldDef;

    public String getAccept() {return this._accept; }

    public void setAccept(String accept) { this._accept = accept; }

    public String getDefault() { return this._default; }

    public void setDefault(String defaultValue) { this._default = defaultValue; }

    public String getCount() { return this._count; }

    public void setCount(String count){ this._count = count; }

    public Boolean isDefineStream() { return this._defineStream; }

    public void setDefineStream(Boolean defineStream) { this._defineStream = defineStream; }

    public FieldDef getFieldDef(){ return _fieldDef; }

    public void setFieldDef(FieldDef fieldDef){ this._fieldDef = fieldDef; }

    @Override
    public void acceptChild(Object child) {
        if(child instanceof FieldDef){
            this._fieldDef = (FieldDef)child;
        }
    }
}
