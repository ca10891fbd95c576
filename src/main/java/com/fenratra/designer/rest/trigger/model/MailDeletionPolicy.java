/*
 * Maps mail deletion choices to a text form and an integer mailbox action code, and back again.
 * The codes do not follow declaration order: KEEP carries 3 and DEPENDS_ON_RETURN_VALUE carries 2.
 */
package com.fenratra.designer.rest.trigger.model;

import java.util.Arrays;

public enum MailDeletionPolicy {
  DELETE_ON_SUCCESS("delete", 1), KEEP("keep", 3), DEPENDS_ON_RETURN_VALUE("dependsOnReturnValue",2);

  private final String value;

  private final int mailboxAction;

  MailDeletionPolicy(String value, int action) {
    this.value = value;
    this.mailboxAction = action;
  }

  public String getValue() {
    return value;
  }

  public int getMailboxAction() {
    return mailboxAction;
  }

  @Override
  public String toString() {
    return value;
  }

  /**
   * Case is ignored, so "DependsOnReturnValue" resolves as well. Null skips the loop and reaches
   * the exception.
   */
  public static MailDeletionPolicy fromString(String text) {
    if (text != null) {
      for (MailDeletionPolicy policy : MailDeletionPolicy.values()) {
        if (text.equalsIgnoreCase(policy.value)) {
          return policy;
        }
      }
    }
    throw new IllegalArgumentException(
        String.format("No MailDeletionPolicy constant found for value '%s'. Valid values are: %s",
            text, Arrays.toString(MailDeletionPolicy.values())));
  }

  /**
   * Code 2 gives DEPENDS_ON_RETURN_VALUE, and any code other than 1, 2 or 3 throws
   * IllegalArgumentException.
   */
  public static MailDeletionPolicy fromMailboxAction(int actionCode) {
    for (MailDeletionPolicy policy : MailDeletionPolicy.values()) {
      if (policy.mailboxAction == actionCode) {
        return policy;
      }
    }
    throw new IllegalArgumentException("Unknown mailbox action code for MailDeletionPolicy: " + actionCode);
  }
}
