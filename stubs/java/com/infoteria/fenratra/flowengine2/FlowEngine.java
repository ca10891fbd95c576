// Stand-in for the host's flow engine: the engine-wide managers (trigger area's members).
package com.infoteria.fenratra.flowengine2;

import com.infoteria.fenratra.flowengine2.framework.RequestQueueManager;
import com.infoteria.fenratra.flowengine2.storage.ProjectManager;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerManager;

public final class FlowEngine {
  private static final TriggerManager TRIGGER_MANAGER = new TriggerManager();
  private static final ProjectManager PROJECT_MANAGER = new ProjectManager();
  private static final RequestQueueManager REQUEST_QUEUE_MANAGER = new RequestQueueManager();

  private FlowEngine() {
  }

  public static TriggerManager getTriggerManager() {
    return TRIGGER_MANAGER;
  }

  public static ProjectManager getProjectManager() {
    return PROJECT_MANAGER;
  }

  public static RequestQueueManager getRequestQueueManager() {
    return REQUEST_QUEUE_MANAGER;
  }
}
