// Stand-in for the host's scheduler: how a schedule repeats (every n seconds, or at a kick time on
// the days set in the iterator: bits 1-7 = Calendar days of the week, or bits 0-31 = days of the month).
package com.infoteria.fenratra.schedule;

import java.time.LocalTime;
import java.util.BitSet;

public class ScheduleRepeat {
  public enum RepeaterType { INTERVAL, ITERATOR }

  public enum IteratorType { DAILY, WEEKLY, MONTHLY }

  private final RepeaterType repeaterType;
  private final IteratorType iteratorType;
  private final BitSet iterator = new BitSet();
  private long interval;
  private LocalTime kickTime;
  private LocalTime validTimeStart;
  private LocalTime validTimeEnd;

  public ScheduleRepeat(long intervalSeconds) {
    this.repeaterType = RepeaterType.INTERVAL;
    this.iteratorType = null;
    this.interval = intervalSeconds;
  }

  /** Every day at the kick time. */
  public ScheduleRepeat(LocalTime kickTime) {
    this(IteratorType.DAILY, kickTime);
    iterator.set(1, 8);
  }

  public ScheduleRepeat(IteratorType type, LocalTime kickTime) {
    this.repeaterType = RepeaterType.ITERATOR;
    this.iteratorType = type;
    this.kickTime = kickTime;
  }

  public RepeaterType getRepeaterType() {
    return repeaterType;
  }

  public IteratorType getIteratorType() {
    return iteratorType;
  }

  public BitSet getIterator() {
    return iterator;
  }

  public long getInterval() {
    return interval;
  }

  public LocalTime getKickTime() {
    return kickTime;
  }

  public LocalTime getValidTimeStart() {
    return validTimeStart;
  }

  public LocalTime getValidTimeEnd() {
    return validTimeEnd;
  }

  public void setValidTime(LocalTime start, LocalTime end) {
    this.validTimeStart = start;
    this.validTimeEnd = end;
  }

  public void setWeekly(int calendarDay) {
    iterator.set(calendarDay);
  }

  public void setMonthly(int day) {
    iterator.set(day);
  }
}
