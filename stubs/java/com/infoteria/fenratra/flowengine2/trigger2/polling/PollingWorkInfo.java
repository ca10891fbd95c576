// Stand-in for the host's trigger runtime: a request to poll now; counts as a run of the trigger.
package com.infoteria.fenratra.flowengine2.trigger2.polling;

public class PollingWorkInfo {
  private final PollingTrigger trigger;

  public PollingWorkInfo(PollingTrigger trigger) {
    this.trigger = trigger;
    trigger.setExecuted(trigger.getExecuteCount() + 1, System.currentTimeMillis());
  }

  public PollingTrigger getTrigger() {
    return trigger;
  }
}
