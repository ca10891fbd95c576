// Stand-in for the host's trigger runtime: what a queue trigger does with dequeued messages.
package com.infoteria.fenratra.flowengine2.trigger2.polling;

import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;

public class QueueAction {
  private final String connectionName;
  private final TriggerObject triggerObject;
  private String queueName;
  private String selection;
  private int deleteCondition = 3;

  public QueueAction(String connectionName, TriggerObject triggerObject) {
    this.connectionName = connectionName;
    this.triggerObject = triggerObject;
  }

  public String getConnectionName() {
    return connectionName;
  }

  public TriggerObject getTriggerObject() {
    return triggerObject;
  }

  public String getQueueName() {
    return queueName;
  }

  public void setQueueName(String queueName) {
    this.queueName = queueName;
  }

  public String getSelection() {
    return selection;
  }

  public void setSelection(String selection) {
    this.selection = selection;
  }

  public int getDeleteCondition() {
    return deleteCondition;
  }

  public void setDeleteCondition(int deleteCondition) {
    this.deleteCondition = deleteCondition;
  }
}
