/*
 * Models a complete component definition. Scalar attributes such as name, category, icon, type and
 * alias are filled through setters, and every nested element is routed through acceptChild into
 * the matching collection. The dispatch tests the child's runtime type in a fixed order and stores
 * it in the first matching slot, creating each list lazily, so an element kind never seen leaves
 * its getter returning null. Most child kinds accumulate in arrival order, but Input is
 * single-valued. The getters hand out the internal lists, so callers reading them share state with
 * this object.
 */
package com.fenratra.designer.rest.definition.component.model;

import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;
import com.fenratra.designer.rest.definition.common.model.DnDHandler;
import com.fenratra.designer.rest.definition.common.model.Listener;
import com.fenratra.designer.rest.definition.common.model.Output;
import com.fenratra.designer.rest.definition.common.model.PropertyListener;
import com.fenratra.designer.rest.definition.common.model.Resource;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;

import java.util.ArrayList;

public class Component implements ChildAcceptor {
    // Attributes
    private String _lang;
    private String _name;
    private String _category;
    /**
     * Stored as a plain string; nothing here checks what it refers to.
     */
    private java.lang.String _icon;
    private String _displayName;
    private String _toolTip;
    private String _requiredLicense;
    private String _type;
    private String _target;
    /**
     * Palette starts TRUE while the two flags below start FALSE; the setters accept null, so the
     * matching getters can still return null.
     */
    private java.lang.Boolean _palette = Boolean.TRUE;
    private Boolean _sptIcon = Boolean.FALSE;
    private Boolean _hasWebUI = Boolean.FALSE;
    private String _webUIRef;
    private String _alias;


    // Children
    private java.util.List<PropertyBase> _properties;
    private java.util.List<Resource> _resources;
    private java.util.List<AdditionalProp> _additionalProperties;
    private java.util.List<Category> _categories;
    private java.util.List<Listener> _listeners;
    private java.util.List<PropertyListener> _propertyListeners;
    /**
     * Only one input is held; a second Input child replaces the first rather than being added.
     */
    private Input _input = null;
    private java.util.List<Output> _outputs;
    private java.util.List<DnDHandler> _dnDHandlers;


    public java.lang.String getLang() {
        return _lang;
    }

    public void setLang(java.lang.String lang) {
        this._lang = lang;
    }

    public java.lang.String getName() {
        return _name;
    }

    public void setName(java.lang.String name) {
        this._name = name;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName) {
        this._displayName = displayName;
    }

    public java.lang.String getToolTip() {
        return _toolTip;
    }

    public void setToolTip(java.lang.String toolTip) {
        this._toolTip = toolTip;
    }

    public java.lang.String getCategory() {
        return _category;
    }

    public void setCategory(java.lang.String category) {
        this._category = category;
    }

    public java.lang.String getIcon() {
        return _icon;
    }

    public void setIcon(java.lang.String icon) {
        this._icon = icon;
    }

    public java.lang.Boolean isPalette() {
        return _palette;
    }

    public void setPalette(java.lang.Boolean palette) {
        this._palette = palette;
    }

    public String getRequiredLicense() {
        return _requiredLicense;
    }

    public void setRequiredLicense(String requiredLicense) {
        this._requiredLicense = requiredLicense;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public String getTarget() {
        return _target;
    }

    public void setTarget(String target) {
        this._target = target;
    }

    public String getAlias() {
        return _alias;
    }

    public void setAlias(String alias) {
        this._alias = alias;
    }

    public Boolean isSptIcon() {
        return _sptIcon;
    }

    public void setSptIcon(Boolean sptIcon) {
        this._sptIcon = sptIcon;
    }

    public Boolean hasWebUI() {
        return _hasWebUI;
    }

    public void setHasWebUI(Boolean hasWebUI) {
        this._hasWebUI = hasWebUI;
    }

    public String getWebUIRef() {
        return _webUIRef;
    }

    public void setWebUIRef(String webUIRef) {
        this._webUIRef = webUIRef;
    }

    /**
     * Like the other list getters, returns null until a child of that kind has been accepted, and
     * otherwise the live list, not a copy.
     */
    public java.util.List<PropertyBase> getProperties() {
        return _properties;
    }

    public java.util.List<Resource> getResources() {
        return _resources;
    }

    public java.util.List<AdditionalProp> getAdditionalProperties() {
        return _additionalProperties;
    }

    public java.util.List<Category> getCategories() {
        return _categories;
    }

    public java.util.List<Listener> getListeners() {
        return _listeners;
    }

    /**
     * Null until an Input child is accepted; afterwards it reflects the most recent one.
     */
    public Input getInput() {
        return _input;
    }

    public java.util.List<PropertyListener> getPropertyListeners() {
        return _propertyListeners;
    }

    public java.util.List<Output> getOutputs() {
        return _outputs;
    }

    public java.util.List<DnDHandler> getDnDHandlers() {
        return _dnDHandlers;
    }

    @Override
    public void acceptChild(Object child) {
        // The order of the instanceof checks decides where a child lands if its class matches more
        // than one type. For example, an object that is both a PropertyBase and a Resource would
        // go only to the properties list.
        if (child instanceof PropertyBase) {
            if (_properties == null) {
                _properties = new ArrayList<PropertyBase>();
            }
            _properties.add((PropertyBase) child);
        } else if (child instanceof Resource) {
            if (_resources == null) {
                _resources = new ArrayList<Resource>();
            }
            _resources.add((Resource) child);
        } else if (child instanceof AdditionalProp) {
            if (_additionalProperties == null) {
                _additionalProperties = new ArrayList<AdditionalProp>();
            }
            _additionalProperties.add((AdditionalProp) child);
        } else if (child instanceof Category) {
            if (_categories == null) {
                _categories = new ArrayList<Category>();
            }
            _categories.add((Category) child);
        } else if (child instanceof Listener) {
            if (_listeners == null) {
                _listeners = new ArrayList<Listener>();
            }
            _listeners.add((Listener) child);
        } else if (child instanceof PropertyListener) {
            if (_propertyListeners == null) {
                _propertyListeners = new ArrayList<PropertyListener>();
            }
            _propertyListeners.add((PropertyListener) child);
        } else if (child instanceof Output) {
            if (_outputs == null) {
                _outputs = new ArrayList<Output>();
            }
            _outputs.add((Output) child);
        } else if (child instanceof DnDHandler) {
            // The cast is taken before the null check only to name the value; the list is still
            // created on first use like the others.
            DnDHandler dnd = (DnDHandler) child;
            if (_dnDHandlers == null) {
                _dnDHandlers = new ArrayList<DnDHandler>();
            }
            _dnDHandlers.add(dnd);
        } else if (child instanceof Input) {
            // Assignment rather than add: with two Input children, getInput returns the second. A
            // child of any other type, for example a Field, falls through every branch and is
            // ignored.
            _input = (Input) child;
        }
    }
}
