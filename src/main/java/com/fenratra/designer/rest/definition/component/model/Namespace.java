/*
 * Holds a prefix and URI pair as plain strings; neither is checked, and both stay null until set.
 */
package com.fenratra.designer.rest.definition.component.model;

/**
 * Represents a namespace
 */
public class Namespace {
    private String _prefix;
    private String _uri;
    public String getPrefix(){ return this._prefix; }
    public void setPrefix(String v){ this._prefix = v; }
    public String getURI(){ return this._uri; }
    public void setURI(String v){ this._uri = v; }
}
