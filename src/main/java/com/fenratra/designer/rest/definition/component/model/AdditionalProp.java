/*
 * Holds one additional-property element. Name and class are set through setters, while nested
 * children arrive one at a time through acceptChild, which sorts them by runtime type into a list
 * of PropertyBase entries or a list of GenericElement entries. Both lists are created on the first
 * matching child, so their getters return null until then, and afterwards return the live internal
 * list rather than a copy.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;
import com.fenratra.designer.rest.definition.common.model.GenericElement;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdditionalProp implements ChildAcceptor {
    // Attributes
    private String _name;
    private String _class;
    private java.util.List<PropertyBase> _properties;
    /**
     * Unlike the lists, this map is only replaced whole through setOtherAttributes; nothing here
     * creates or fills it.
     */
    private Map<String, String> otherAttributes;
    private List<GenericElement> _otherChildren;

    //Getters and Setters    
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getClassName() {
        return _class;
    }

    public void setClassName(String c) {
        _class = c;
    }

    public java.util.List<PropertyBase> getProperties() {
        return _properties;
    }

    public java.util.List<GenericElement> getChildren() {
        return _otherChildren;
    }

    public Map<String, String> getOtherAttributes() {
        return otherAttributes;
    }

    public void setOtherAttributes(Map<String, String> otherAttributes) {
        this.otherAttributes = otherAttributes;
    }

    @Override
    public void acceptChild(Object child) {
        // A child that is neither a PropertyBase nor a GenericElement is dropped without error.
        if (child instanceof PropertyBase) {
            if (_properties == null) {
                _properties = new ArrayList<PropertyBase>();
            }
            _properties.add((PropertyBase) child);
        } else if(child instanceof GenericElement) {
            if(_otherChildren == null) {
                _otherChildren = new ArrayList<GenericElement>();
            }
            _otherChildren.add((GenericElement)child);
        }
    }
}
