// Stand-in for the host's trigger manager: triggers held in memory, keyed by legacy type and
// owner/name; schedule and polling triggers are put into the stand-in scheduler's store.
package com.infoteria.fenratra.flowengine2.trigger2;

import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.schedule.ExternalSchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingTrigger;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.w3c.dom.Element;

public class TriggerManager {
  private final Map<String, Trigger> triggers = new LinkedHashMap<>();

  private static String id(String type, String key) {
    return type + "|" + key;
  }

  private static String id(Trigger t) {
    return id(t.getType(), t.getKey());
  }

  private static ScheduleInfo scheduleOf(Trigger t) {
    return t instanceof ScheduleTrigger s ? s.getScheduleInfo() : t instanceof PollingTrigger p ? p.getScheduleInfo() : null;
  }

  public synchronized Trigger[] getTriggers(String user, String type) {
    return triggers.values().stream()
        .filter(t -> t.getType().equals(type) && user.equals(t.getTriggerObject().getOwnerName()))
        .toArray(Trigger[]::new);
  }

  public synchronized Trigger[] getTriggers(String type) {
    return triggers.values().stream().filter(t -> t.getType().equals(type)).toArray(Trigger[]::new);
  }

  public synchronized Trigger getTrigger(String type, String key) {
    return triggers.get(id(type, key));
  }

  /** The schedule trigger of the type that holds the same schedule id, or null. */
  public synchronized Trigger getTriggerByOriginalId(String type, ScheduleTrigger st) {
    return triggers.values().stream()
        .filter(t -> t.getType().equals(type) && t instanceof ScheduleTrigger s
            && s.getScheduleId() != null && s.getScheduleId().equals(st.getScheduleId()))
        .findFirst().orElse(null);
  }

  public synchronized void register(Trigger t) throws TriggerException {
    if (triggers.containsKey(id(t))) {
      throw new TriggerException(2122, "The trigger already exists: " + t.getName());
    }
    checkProject(t);
    schedule(t);
    triggers.put(id(t), t);
  }

  /** Replaces old by neu, keeping what an update does not carry: state, run counts, execute user. */
  public synchronized void update(Trigger old, Trigger neu) throws TriggerException {
    if (!id(old).equals(id(neu)) && triggers.containsKey(id(neu))) {
      throw new TriggerException(2122, "The trigger already exists: " + neu.getName());
    }
    checkProject(neu);
    neu.setEnabled(old.isEnabled());
    neu.setExecuted(old.getExecuteCount(), old.getLastExecuted());
    if (neu.getExecuteUserName() == null) {
      neu.setExecuteUserName(old.getExecuteUserName());
    }
    ScheduleInfo oldInfo = scheduleOf(old);
    ScheduleInfo info = scheduleOf(neu);
    if (oldInfo != null) {
      ExternalSchedulerClient.unschedule(oldInfo.getID());
      if (info != null && info.getID() == null) {
        info.setID(oldInfo.getID());
      }
    }
    triggers.remove(id(old));
    schedule(neu);
    triggers.put(id(neu), neu);
  }

  public synchronized void unregister(Trigger t) {
    triggers.remove(id(t));
    ScheduleInfo info = scheduleOf(t);
    if (info != null) {
      ExternalSchedulerClient.unschedule(info.getID());
    }
  }

  /** Counts a run of the schedule or polling trigger that holds the schedule id. */
  public synchronized void countRun(String scheduleId) {
    triggers.values().stream().filter(t -> scheduleOf(t) != null && scheduleOf(t).getID().equals(scheduleId))
        .forEach(t -> t.setExecuted(t.getExecuteCount() + 1, System.currentTimeMillis()));
  }

  public synchronized void resume(Trigger t) throws TriggerException {
    setState(t, true);
  }

  public synchronized void pause(Trigger t) throws TriggerException {
    setState(t, false);
  }

  public void beginUpdates() {
  }

  public void endUpdates(boolean commit) {
  }

  public TriggerSerializer getTriggerSerializer(String type) {
    return TriggerSerializer.TYPES.contains(type) ? new TriggerSerializer(type) : null;
  }

  /** The trigger written by TriggerExporter, or null for an unknown type. */
  public Trigger parseTrigger(Element el) {
    TriggerSerializer ser = getTriggerSerializer(el.getAttribute("type"));
    return ser == null ? null : ser.parse(el);
  }

  private void setState(Trigger t, boolean enabled) throws TriggerException {
    Trigger stored = triggers.get(id(t));
    if (stored == null) {
      throw new TriggerException(2120, "The trigger is not registered: " + t.getName());
    }
    stored.setEnabled(enabled);
    t.setEnabled(enabled);
    ScheduleInfo info = scheduleOf(stored);
    if (info != null) {
      ExternalSchedulerClient.schedule(info, enabled);
    }
  }

  private void schedule(Trigger t) {
    ScheduleInfo info = scheduleOf(t);
    if (info != null) {
      if (info.getID() == null || ExternalSchedulerClient.isScheduled(info.getID())) {
        info.setID(UUID.randomUUID().toString());
      }
      ExternalSchedulerClient.schedule(info, t.isEnabled());
    }
  }

  private static void checkProject(Trigger t) throws TriggerException {
    ProjectId pid = t.getTriggerObject().getProjectId();
    if (pid == null || FlowEngine.getProjectManager().getProject(pid) == null) {
      throw new TriggerException(2126, "The project is not registered: " + (pid == null ? "" : pid.getName()));
    }
  }
}
