// Stand-in for the host's mapper error (names the mapping item that failed).
package com.infoteria.fenratra.flowlibrary2.mapper;

import com.infoteria.fenratra.flowlibrary2.FlowException;

public class MapperException extends FlowException {
    private final String itemName;

    public MapperException(String componentName, String itemName, String message) {
        super(componentName, message);
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }
}
