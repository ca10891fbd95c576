// Stand-in for the host's flow component: a named step of a compiled flow with its properties.
package com.infoteria.fenratra.flowengine2.flow;

import java.util.Map;

public class Component {
    private final String name;
    private final String type;
    private final Map<String, String> properties;

    public Component(String name, String type, Map<String, String> properties) {
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
