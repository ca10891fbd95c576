package com.fenratra.designer.rest.trigger.dto;

/**
 * An argument defined by a flow's start component.
 */
public record FlowArgument(String name, String type, String value) {
}
