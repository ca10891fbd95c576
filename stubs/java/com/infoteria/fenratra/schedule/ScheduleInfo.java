// Stand-in for the host's scheduler: one schedule (start, repeat, end, holiday and restart rules).
package com.infoteria.fenratra.schedule;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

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

  /** The first run after {@code now}, or null when the schedule has no further run. */
  public Date nextRun(Date now) {
    Date next = null;
    Date from = start.getTime().after(now) ? start.getTime() : now;
    if (repeat == null) {
      next = start.getTime().after(now) ? start.getTime() : null;
    } else if (repeat.getRepeaterType() == ScheduleRepeat.RepeaterType.INTERVAL) {
      long step = Math.max(1, repeat.getInterval()) * 1000;
      long s = start.getTime().getTime();
      long n = from.getTime() <= s ? s : s + ((from.getTime() - s + step - 1) / step) * step;
      next = new Date(n);
    } else {
      ZoneId zone = ZoneId.systemDefault();
      LocalDateTime f = LocalDateTime.ofInstant(from.toInstant(), zone);
      LocalTime kick = repeat.getKickTime() == null ? LocalTime.MIDNIGHT : repeat.getKickTime();
      for (LocalDate d = f.toLocalDate(); next == null && d.isBefore(f.toLocalDate().plusDays(400)); d = d.plusDays(1)) {
        boolean day = repeat.getIteratorType() == ScheduleRepeat.IteratorType.MONTHLY
            ? repeat.getIterator().get(d.getDayOfMonth())
                || (repeat.getIterator().get(0) && d.getDayOfMonth() == d.lengthOfMonth())
            : repeat.getIterator().get(d.getDayOfWeek().getValue() % 7 + 1);
        LocalDateTime t = d.atTime(kick);
        if (day && !t.isBefore(f)) {
          next = Date.from(t.atZone(zone).toInstant());
        }
      }
    }
    return next == null || (lifetime != null && next.after(lifetime.getTime())) ? null : next;
  }
}
