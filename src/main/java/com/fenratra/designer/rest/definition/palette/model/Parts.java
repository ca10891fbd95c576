/*
 * Carries one part's name, which stays null until setName is called.
 */
package com.fenratra.designer.rest.definition.palette.model;

public class Parts {

    private String _name;

    public Parts() {
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }
}
