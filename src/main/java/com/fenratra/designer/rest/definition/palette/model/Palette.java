/*
 * Named palette holding parts tabs in the order addPartsTab adds them; the tab list starts empty,
 * never null, and getPartsTabs returns that same list.
 */
package com.fenratra.designer.rest.definition.palette.model;

import java.util.ArrayList;
import java.util.List;

public class Palette {

    private String _name;
    private List<PartsTab> _partsTabs = new ArrayList<>();

    public Palette() {
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public List<PartsTab> getPartsTabs() {
        return _partsTabs;
    }

    public void addPartsTab(PartsTab partsTab) {
        _partsTabs.add(partsTab);
    }
}
