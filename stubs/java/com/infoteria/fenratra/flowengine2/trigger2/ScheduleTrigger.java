// Stand-in for the host's trigger runtime: a trigger run by the scheduler.
package com.infoteria.fenratra.flowengine2.trigger2;

import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.value.VariableList;

public class ScheduleTrigger extends Trigger {
  private final ScheduleInfo scheduleInfo;
  private boolean deleteOnEnd;
  private VariableList params;

  public ScheduleTrigger(ScheduleInfo scheduleInfo, TriggerObject to) {
    super(to);
    this.scheduleInfo = scheduleInfo;
  }

  @Override
  public String getType() {
    return "schedule";
  }

  public ScheduleInfo getScheduleInfo() {
    return scheduleInfo;
  }

  public String getScheduleId() {
    return scheduleInfo.getID();
  }

  public boolean isDeleteOnEnd() {
    return deleteOnEnd;
  }

  public void setDeleteOnEnd(boolean deleteOnEnd) {
    this.deleteOnEnd = deleteOnEnd;
  }

  public VariableList getParams() {
    return params;
  }

  public void setParams(VariableList params) {
    this.params = params;
  }
}
