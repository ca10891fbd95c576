// Stand-in for the host's flow engine: only the component manager (plug-in calls).
package com.infoteria.fenratra.flowengine2;

public final class FlowEngine {
	private static final ComponentManager COMPONENT_MANAGER = new ComponentManager();

	private FlowEngine() {
	}

	public static ComponentManager getComponentManager() {
		return COMPONENT_MANAGER;
	}
}
