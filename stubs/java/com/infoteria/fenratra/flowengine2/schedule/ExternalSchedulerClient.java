// Stand-in for the host's scheduler client: one process-wide in-memory store of scheduled items
// (filled by the trigger manager) and the holiday calendars named in <home>/conf/holiday-calendars.txt.
package com.infoteria.fenratra.flowengine2.schedule;

import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.jobscheduler.SchedulerItem;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExternalSchedulerClient implements SchedulerClient {
  private static final Map<String, SchedulerItem> ITEMS = new ConcurrentHashMap<>();

  /** Puts the schedule under its id (replacing an older one). */
  public static void schedule(ScheduleInfo info, boolean active) {
    ITEMS.put(info.getID(), new SchedulerItem(info, active));
  }

  public static void unschedule(String scheduleId) {
    if (scheduleId != null) {
      ITEMS.remove(scheduleId);
    }
  }

  public static boolean isScheduled(String scheduleId) {
    return scheduleId != null && ITEMS.containsKey(scheduleId);
  }

  @Override
  public String[] getHolidayList() throws SchedulerException {
    Path file = Path.of(PathManager.getInstallationPath(), "conf", "holiday-calendars.txt");
    try {
      return Files.readAllLines(file, StandardCharsets.UTF_8).stream()
          .map(String::trim).filter(s -> !s.isEmpty() && !s.startsWith("#")).toArray(String[]::new);
    } catch (IOException e) {
      throw new SchedulerException("Cannot read the holiday calendars: " + e.getMessage());
    }
  }

  @Override
  public boolean existHoliday(String name) throws SchedulerException {
    return Arrays.asList(getHolidayList()).contains(name);
  }

  @Override
  public SchedulerItem get(String scheduleId) {
    if (scheduleId == null) {
      throw new IllegalArgumentException("schedule id is null");
    }
    return ITEMS.get(scheduleId);
  }
}
