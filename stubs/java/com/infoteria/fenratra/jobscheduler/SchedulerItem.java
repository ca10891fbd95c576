// Stand-in for the host's job scheduler: a scheduled item and its next run.
package com.infoteria.fenratra.jobscheduler;

import com.infoteria.fenratra.schedule.ScheduleInfo;
import java.util.Date;

public class SchedulerItem {
  private final ScheduleInfo info;
  private final boolean active;

  public SchedulerItem(ScheduleInfo info, boolean active) {
    this.info = info;
    this.active = active;
  }

  public ScheduleInfo getInfo() {
    return info;
  }

  /** The next run from now; null when paused or when no run is left. */
  public Date getNextExecDatetime() {
    return active ? info.nextRun(new Date()) : null;
  }
}
