// Stand-in for the engine's plug-in call request: the component's name and the parameters it is given.
package com.infoteria.fenratra.flowengine2.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRequest {

    private final String componentName;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public PluginRequest(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setParamString(String name, String value) {
        params.put(name, value);
    }

    public String getParamString(String name) {
        Object v = params.get(name);
        return v == null ? null : String.valueOf(v);
    }
}
