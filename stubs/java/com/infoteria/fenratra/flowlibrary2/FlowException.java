// Stand-in for the host's flow error: an error raised by a component while a flow runs.
package com.infoteria.fenratra.flowlibrary2;

public class FlowException extends Exception {
    private final String componentName;

    public FlowException(String componentName, String message) {
        super(message);
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }
}
