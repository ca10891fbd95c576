/*
 * Immutable triple of a name, a type and a value, all held as strings.
 */
package com.fenratra.designer.rest.common.dto;

public record ValueDetail(
    String name, 
    String type, 
    String value
) {
}
