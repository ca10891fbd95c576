// Stand-in for the host's trigger runtime: the common settings of a trigger.
package com.infoteria.fenratra.flowengine2.trigger2;

import java.util.Map;

public abstract class Trigger {
  /** The engine's run mode codes (those of FlowRequest.setExecuteMode). */
  private static final Map<Integer, String> MODES = Map.of(1, "normal", 2, "debug", 3, "profile", 6, "highPriority");

  private final TriggerObject triggerObject;
  private String name;
  private int mode;
  private String description;
  private String executeUserName;
  private boolean enabled;
  private int executeCount;
  private long lastExecuted;

  protected Trigger(TriggerObject triggerObject) {
    this.triggerObject = triggerObject;
  }

  /** Legacy type: url, schedule, ftp, pop or queue. */
  public abstract String getType();

  public static String modeToString(int mode) {
    return MODES.getOrDefault(mode, "normal");
  }

  public static int strToMode(String mode) {
    return MODES.keySet().stream().filter(k -> MODES.get(k).equalsIgnoreCase(mode)).findFirst().orElse(1);
  }

  /** Owner and name; unique within a type. */
  public String getKey() {
    return triggerObject.getOwnerName() + "/" + name;
  }

  public TriggerObject getTriggerObject() {
    return triggerObject;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getExecuteUserName() {
    return executeUserName;
  }

  public void setExecuteUserName(String executeUserName) {
    this.executeUserName = executeUserName;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getExecuteCount() {
    return executeCount;
  }

  public long getLastExecuted() {
    return lastExecuted;
  }

  /** Sets the run count and the time of the last run (epoch millis, 0 = never). */
  public void setExecuted(int count, long lastExecuted) {
    this.executeCount = count;
    this.lastExecuted = lastExecuted;
  }
}
