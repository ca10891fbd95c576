/*
 * Groups parts under a named tab with a common flag, keeping the parts in the order they were
 * added.
 */
package com.fenratra.designer.rest.definition.palette.model;

import java.util.ArrayList;
import java.util.List;

public class PartsTab {

    private String _name;
    /**
     * Boxed, so isCommon returns null until setCommon is called.
     */
    private Boolean _common;
    private List<Parts> _partsList = new ArrayList<>();

    public PartsTab() {
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public Boolean isCommon() {
        return _common;
    }

    public void setCommon(Boolean common) {
        _common = common;
    }

    /**
     * Returns the backing list, so callers' edits change this tab.
     */
    public List<Parts> getParts() {
        return _partsList;
    }

    public void addPart(Parts parts) {
        _partsList.add(parts);
    }
}
