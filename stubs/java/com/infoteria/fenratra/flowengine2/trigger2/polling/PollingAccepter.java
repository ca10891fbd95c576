// Stand-in for the host's trigger runtime: the queue of polls waiting to run (nothing polls here).
package com.infoteria.fenratra.flowengine2.trigger2.polling;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PollingAccepter {
  private static final Queue<PollingWorkInfo> QUEUE = new ConcurrentLinkedQueue<>();

  private PollingAccepter() {
  }

  public static Queue<PollingWorkInfo> getQueue() {
    return QUEUE;
  }
}
