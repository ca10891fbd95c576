// Stand-in for the host's trigger runtime: a trigger that polls a mailbox ("pop") or a queue ("queue").
package com.infoteria.fenratra.flowengine2.trigger2.polling;

import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.schedule.ScheduleInfo;

public class PollingTrigger extends Trigger {
  private final String type;
  private final ScheduleInfo scheduleInfo;
  private final Object relatedObject;
  private int inProcessAction;
  private boolean deleteOnEnd;

  public PollingTrigger(String type, ScheduleInfo scheduleInfo, Object relatedObject) {
    super(relatedObject instanceof POP3Action p ? p.getTriggerObject() : ((QueueAction) relatedObject).getTriggerObject());
    this.type = type;
    this.scheduleInfo = scheduleInfo;
    this.relatedObject = relatedObject;
  }

  @Override
  public String getType() {
    return type;
  }

  public ScheduleInfo getScheduleInfo() {
    return scheduleInfo;
  }

  public String getScheduleId() {
    return scheduleInfo.getID();
  }

  public Object getRelatedObject() {
    return relatedObject;
  }

  public int getInProcessAction() {
    return inProcessAction;
  }

  public void setInProcessAction(int inProcessAction) {
    this.inProcessAction = inProcessAction;
  }

  public boolean isDeleteOnEnd() {
    return deleteOnEnd;
  }

  public void setDeleteOnEnd(boolean deleteOnEnd) {
    this.deleteOnEnd = deleteOnEnd;
  }
}
