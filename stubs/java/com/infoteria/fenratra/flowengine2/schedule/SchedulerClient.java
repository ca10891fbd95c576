// Stand-in for the host's scheduler client: holiday calendars and scheduled items.
package com.infoteria.fenratra.flowengine2.schedule;

import com.infoteria.fenratra.jobscheduler.SchedulerItem;

public interface SchedulerClient {
  String[] getHolidayList() throws SchedulerException;

  boolean existHoliday(String name) throws SchedulerException;

  /** The item scheduled under the id, or null for an unknown id. */
  SchedulerItem get(String scheduleId) throws SchedulerException;
}
