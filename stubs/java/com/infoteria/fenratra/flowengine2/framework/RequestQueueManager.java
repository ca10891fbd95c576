// Stand-in for the host's flow engine: the queue of flow runs (trigger area's members).
package com.infoteria.fenratra.flowengine2.framework;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestQueueManager {
  private final Queue<FlowWorkInfo> queue = new ConcurrentLinkedQueue<>();

  public void addWorkInfo(FlowWorkInfo work) {
    queue.add(work);
  }
}
