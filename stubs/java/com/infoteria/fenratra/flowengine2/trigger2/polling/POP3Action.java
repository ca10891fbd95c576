// Stand-in for the host's trigger runtime: what a mail trigger does with polled mail.
package com.infoteria.fenratra.flowengine2.trigger2.polling;

import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;

public class POP3Action {
  private final String connectionName;
  private final TriggerObject triggerObject;
  private TriggerObject attachmentFlow;
  private TriggerObject exceptionFlow;
  private int htmlMail = 10;
  private int deleteCondition = 1;
  private String returnValueForDelete;
  private boolean transaction;

  public POP3Action(String connectionName, TriggerObject triggerObject) {
    this.connectionName = connectionName;
    this.triggerObject = triggerObject;
  }

  public String getConnectionName() {
    return connectionName;
  }

  public TriggerObject getTriggerObject() {
    return triggerObject;
  }

  public TriggerObject getAttachmentFlow() {
    return attachmentFlow;
  }

  public void setAttachmentFlow(TriggerObject attachmentFlow) {
    this.attachmentFlow = attachmentFlow;
  }

  public TriggerObject getExceptionFlow() {
    return exceptionFlow;
  }

  public void setExceptionFlow(TriggerObject exceptionFlow) {
    this.exceptionFlow = exceptionFlow;
  }

  public int getHtmlMail() {
    return htmlMail;
  }

  public void setHtmlMail(int htmlMail) {
    this.htmlMail = htmlMail;
  }

  public int getDeleteCondition() {
    return deleteCondition;
  }

  public void setDeleteCondition(int deleteCondition) {
    this.deleteCondition = deleteCondition;
  }

  public String getReturnValueForDelete() {
    return returnValueForDelete;
  }

  public void setReturnValueForDelete(String returnValueForDelete) {
    this.returnValueForDelete = returnValueForDelete;
  }

  public boolean isTransaction() {
    return transaction;
  }

  public void setTransaction(boolean transaction) {
    this.transaction = transaction;
  }
}
