// Stand-in for the host's trigger runtime: a request to poll now.
package com.infoteria.fenratra.flowengine2.trigger2.polling;

public class PollingWorkInfo {
  private final PollingTrigger trigger;

  public PollingWorkInfo(PollingTrigger trigger) {
    this.trigger = trigger;
  }

  public PollingTrigger getTrigger() {
    return trigger;
  }
}
