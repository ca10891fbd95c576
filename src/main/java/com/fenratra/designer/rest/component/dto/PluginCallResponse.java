package com.fenratra.designer.rest.component.dto;

/**
 * Result returned from a component plugin call.
 *
 * @param data Plugin output serialized as a JSON or XML string
 */
public record PluginCallResponse(String data) {}
