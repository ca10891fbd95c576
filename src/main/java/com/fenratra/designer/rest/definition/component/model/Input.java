/*
 * Describes a component's input: string attributes such as location, accept, default and count, an
 * optional defineStream flag, and children delivered through acceptChild. A FieldDef child fills a
 * single slot, so a later one overwrites an earlier one. SubConnector children accumulate in order
 * in a lazily created list, and other child types are ignored.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;

public class Input implements ChildAcceptor {

    // Attributes
    private String _location;
    private String _accept;
    private String _default;
    private String _count;
    /**
     * Has no default, so isDefineStream returns null until set.
     */
    private Boolean _defineStream;
    private FieldDef _fieldDef;
    private java.util.List<SubConnector> _subConnectors;

    public String getLocation() {
        return _location;
    }

    public void setLocation(String location) {
        this._location = location;
    }

    public String getAccept() {
        return _accept;
    }

    public void setAccept(String accept) {
        this._accept = accept;
    }

    public String getDefault() {
        return _default;
    }

    public void setDefault(String defaultValue) {
        this._default = defaultValue;
    }

    public String getCount() {
        return _count;
    }

    public void setCount(String count) {
        this._count = count;
    }

    public Boolean isDefineStream() {
        return _defineStream;
    }

    public void setDefineStream(Boolean defineStream) {
        this._defineStream = defineStream;
    }

    public FieldDef getFieldDef() {
        return _fieldDef;
    }

    /**
     * Null until the first SubConnector arrives; otherwise the live list.
     */
    public java.util.List<SubConnector> getSubConnectors() {
        return _subConnectors;
    }

    @Override
    public void acceptChild(Object child) {
        if (child instanceof FieldDef) {
            // There is no setter for this field, so acceptChild is the only way it gets a value.
            this._fieldDef = (FieldDef) child;
        } else if (child instanceof SubConnector) {
            if(_subConnectors == null){
                _subConnectors = new java.util.ArrayList<SubConnector>();
            }
            _subConnectors.add((SubConnector)child);
        }
    }
}
