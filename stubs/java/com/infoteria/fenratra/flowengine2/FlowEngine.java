// Stand-in for the host's flow engine: the process-wide registry, request queue, debugger and
// component manager (plug-in calls).
package com.infoteria.fenratra.flowengine2;

import com.infoteria.fenratra.connection.ProxyInfo;
import com.infoteria.fenratra.flowengine2.framework.RequestQueueManager;
import com.infoteria.fenratra.flowengine2.framework.RunningStatusManager;
import com.infoteria.fenratra.flowengine2.storage.ProjectManager;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerManager;
import com.infoteria.fenratra.security.aac.AACClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

public final class FlowEngine {
    private static final ProjectManager PROJECT_MANAGER = new ProjectManager();
    private static final TriggerManager TRIGGER_MANAGER = new TriggerManager();
    private static final RunningStatusManager RUNNING_STATUS_MANAGER = new RunningStatusManager();
    private static final RequestQueueManager REQUEST_QUEUE_MANAGER = new RequestQueueManager(RUNNING_STATUS_MANAGER);

    private static final ComponentManager COMPONENT_MANAGER = new ComponentManager();

    private FlowEngine() {
    }

    public static TriggerManager getTriggerManager() {
        return TRIGGER_MANAGER;
    }

    public static ProjectManager getProjectManager() {
        return PROJECT_MANAGER;
    }

    public static RunningStatusManager getRunningStatusManager() {
        return RUNNING_STATUS_MANAGER;
    }

    public static RequestQueueManager getRequestQueueManager() {
        return REQUEST_QUEUE_MANAGER;
    }

    public static ComponentManager getComponentManager() {
        return COMPONENT_MANAGER;
    }

    public static AACRestClient getAACClient() {
        return new AACClient();
    }

    /** The proxy for "http" or "https", from the JVM's standard proxy properties (e.g. https.proxyHost). */
    public static ProxyInfo getProxyInfo(String protocol) {
        return new ProxyInfo(System.getProperty(protocol + ".proxyHost"), Integer.getInteger(protocol + ".proxyPort", -1),
                System.getProperty(protocol + ".proxyUser"), System.getProperty(protocol + ".proxyPassword"));
    }
}
