// Stand-in for the engine's component manager: the components that answer plug-in calls, by name.
package com.infoteria.fenratra.flowengine2.component;

import com.infoteria.fenratra.flowengine2.flow.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

    private final Map<String, Component> components = new ConcurrentHashMap<>();

    public ComponentManager() {
        components.put(OpenApiSchemaComponent.NAME, new OpenApiSchemaComponent());
    }

    /** The component registered under {@code name}, or null. */
    public Component getComponentInstance(String name) {
        return name == null ? null : components.get(name);
    }
}
