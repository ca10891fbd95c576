// Stand-in for the host's trigger runtime: takes the polls to run. No mail or queue server exists here, so a poll
// runs the trigger's flow once, at once in the caller's thread, with the trigger's schedule id as its session.
package com.infoteria.fenratra.flowengine2.trigger2.polling;

import com.infoteria.fenratra.communication.CommunicationException;
import com.infoteria.fenratra.flowengine2.EngineException;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.interfaces.FlowExecuteInterface;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PollingAccepter {
  private static final Queue<PollingWorkInfo> QUEUE = new ConcurrentLinkedQueue<>() {
    @Override
    public boolean offer(PollingWorkInfo work) {
      PollingTrigger t = work.getTrigger();
      FlowRequest request = new FlowRequest();
      request.setUserName(t.getTriggerObject().getOwnerName());
      request.setProjectName(t.getTriggerObject().getProjectId().getName());
      request.setFlowName(t.getTriggerObject().getFlowName());
      request.setExecuteMode(t.getMode());
      request.setSessionId(t.getScheduleId());
      request.setExecuteUserName(t.getExecuteUserName());
      try {
        FlowEngine.getRequestQueueManager().addWorkInfo(FlowExecuteInterface.createWorkInfo(null, request));
      } catch (CommunicationException | EngineException e) {
        throw new IllegalStateException(e.getMessage(), e);
      }
      return true;
    }
  };

  private PollingAccepter() {
  }

  public static Queue<PollingWorkInfo> getQueue() {
    return QUEUE;
  }
}
