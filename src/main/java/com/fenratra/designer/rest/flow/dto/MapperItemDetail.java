/*
 * Describes one mapper item with its value, type and location, nesting input items and sub-values
 * as lists of the same type to form a tree.
 */
package com.fenratra.designer.rest.flow.dto;

import java.util.List;

public record MapperItemDetail(
        String name, String category, String value, String type, String componentName, String connectorName, String error,
        List<MapperItemDetail> inputs, List<MapperItemDetail> subValues

) {
}
