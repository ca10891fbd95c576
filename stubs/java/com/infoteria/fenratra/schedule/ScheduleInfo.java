// Stand-in for the host's scheduler: one schedule (start, repeat, end, holiday and restart rules).
package com.infoteria.fenratra.schedule;

import com.infoteria.fenratra.flowengine2.schedule.ExternalSchedulerClient;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Set;

public class ScheduleInfo {
  public enum HolidayAction { PLUS, SKIP, MINUS }

  private final String owner;
  private final ScheduleStart start;
  private final ScheduleRepeat repeat;
  private final ScheduleLifetime lifetime;
  private String id;
  private String holidayName = "";
  private HolidayAction holidayAction = HolidayAction.SKIP;
  private int restartAction;

  public ScheduleInfo(String owner, ScheduleStart start, ScheduleRepeat repeat, ScheduleLifetime lifetime) {
    this.owner = owner;
    this.start = start;
    this.repeat = repeat;
    this.lifetime = lifetime;
  }

  public String getOwner() {
    return owner;
  }

  public String getID() {
    return id;
  }

  public void setID(String id) {
    this.id = id;
  }

  public ScheduleStart getStart() {
    return start;
  }

  public ScheduleRepeat getRepeat() {
    return repeat;
  }

  public ScheduleLifetime getLifetime() {
    return lifetime;
  }

  public void setHoliday(String name, HolidayAction action) {
    this.holidayName = name;
    this.holidayAction = action;
  }

  public String getHolidayName() {
    return holidayName;
  }

  public HolidayAction getHolidayAction() {
    return holidayAction;
  }

  public int getRestartAction() {
    return restartAction;
  }

  public void setRestartAction(int restartAction) {
    this.restartAction = restartAction;
  }

  /**
   * The first run after {@code now}, or null when the schedule has no further run. Interval runs wait for the valid
   * time window; a run on a day of the holiday calendar is skipped or moved to the working day after (PLUS) or
   * before (MINUS).
   */
  public Date nextRun(Date now) {
    ZoneId zone = ZoneId.systemDefault();
    Set<LocalDate> holidays = ExternalSchedulerClient.getHolidays(holidayName);
    LocalTime open = repeat == null || repeat.getValidTimeStart() == null ? LocalTime.MIN : repeat.getValidTimeStart();
    LocalTime close = repeat == null || repeat.getValidTimeEnd() == null ? LocalTime.MAX : repeat.getValidTimeEnd();
    Date from = start.getTime().after(now) ? start.getTime() : now;
    for (int i = 0; i < 1000; i++) {
      Date next = scheduledRun(from, zone);
      if (next == null || (lifetime != null && next.after(lifetime.getTime()))) {
        return null;
      }
      LocalDateTime t = LocalDateTime.ofInstant(next.toInstant(), zone);
      LocalTime time = t.toLocalTime();
      LocalDate d = t.toLocalDate();
      if (open.isAfter(close) ? time.isBefore(open) && time.isAfter(close) : time.isBefore(open) || time.isAfter(close)) {
        from = toDate((time.isBefore(open) ? d : d.plusDays(1)).atTime(open), zone);
        continue;
      }
      while (holidayAction != HolidayAction.SKIP && holidays.contains(d)) {
        d = d.plusDays(holidayAction == HolidayAction.PLUS ? 1 : -1);
      }
      Date run = toDate(d.atTime(time), zone);
      if (!holidays.contains(d) && !run.before(from)) {
        return lifetime != null && run.after(lifetime.getTime()) ? null : run;
      }
      from = toDate(t.toLocalDate().plusDays(1).atStartOfDay(), zone);
    }
    return null;
  }

  private static Date toDate(LocalDateTime t, ZoneId zone) {
    return Date.from(t.atZone(zone).toInstant());
  }

  /** The first run of the start and repeat rules from {@code from} on. */
  private Date scheduledRun(Date from, ZoneId zone) {
    Date next = null;
    if (repeat == null) {
      next = start.getTime().before(from) ? null : start.getTime();
    } else if (repeat.getRepeaterType() == ScheduleRepeat.RepeaterType.INTERVAL) {
      long step = Math.max(1, repeat.getInterval()) * 1000;
      long s = start.getTime().getTime();
      long n = from.getTime() <= s ? s : s + ((from.getTime() - s + step - 1) / step) * step;
      next = new Date(n);
    } else {
      LocalDateTime f = LocalDateTime.ofInstant(from.toInstant(), zone);
      LocalTime kick = repeat.getKickTime() == null ? LocalTime.MIDNIGHT : repeat.getKickTime();
      for (LocalDate d = f.toLocalDate(); next == null && d.isBefore(f.toLocalDate().plusDays(400)); d = d.plusDays(1)) {
        boolean day = repeat.getIteratorType() == ScheduleRepeat.IteratorType.MONTHLY
            ? repeat.getIterator().get(d.getDayOfMonth())
                || (repeat.getIterator().get(0) && d.getDayOfMonth() == d.lengthOfMonth())
            : repeat.getIterator().get(d.getDayOfWeek().getValue() % 7 + 1);
        LocalDateTime t = d.atTime(kick);
        if (day && !t.isBefore(f)) {
          next = toDate(t, zone);
        }
      }
    }
    return next;
  }
}
