// Stand-in for the host's scheduler: when a schedule starts.
package com.infoteria.fenratra.schedule;

import java.util.Date;

public class ScheduleStart {
  private final Date time;

  public ScheduleStart() {
    this(new Date());
  }

  public ScheduleStart(Date time) {
    this.time = time;
  }

  public Date getTime() {
    return time;
  }
}
