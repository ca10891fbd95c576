// Stand-in for the host's scheduler client: a failure of the scheduler.
package com.infoteria.fenratra.flowengine2.schedule;

public class SchedulerException extends Exception {
  public SchedulerException(String message) {
    super(message);
  }
}
