// Stand-in for the host's flow engine: only the component manager here.
package com.infoteria.fenratra.flowengine2;

import com.infoteria.fenratra.flowengine2.component.ComponentManager;

public final class FlowEngine {

    private static final ComponentManager COMPONENTS = new ComponentManager();

    private FlowEngine() {
    }

    public static ComponentManager getComponentManager() {
        return COMPONENTS;
    }
}
