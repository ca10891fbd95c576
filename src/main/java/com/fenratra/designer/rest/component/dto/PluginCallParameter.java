package com.fenratra.designer.rest.component.dto;

/**
 * A single dynamic input parameter for a component plugin call.
 *
 * <p>The service layer switches on type to call the correct typed setter
 * on the engine request (e.g. setParamInt, setParamDate).</p>
 *
 * @param name  Parameter name
 * @param value Stringified value
 * @param type  Type label (e.g. "String", "Integer", "Boolean", "DateTime")
 */
public record PluginCallParameter(String name, String value, String type) {}
