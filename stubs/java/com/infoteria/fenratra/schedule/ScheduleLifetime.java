// Stand-in for the host's scheduler: when a schedule ends.
package com.infoteria.fenratra.schedule;

import java.util.Date;

public class ScheduleLifetime {
  private final Date time;

  public ScheduleLifetime(Date time) {
    this.time = time;
  }

  public Date getTime() {
    return time;
  }
}
